package bellano.mail;

/**
 * This class models an exception thrown when an invalid mail address (or more
 * precisely a syntactically invalid address) is tried to be assigned to a
 * mail address object.
 * 
 */
public class MailAddressException extends MailException {

    /**
     * invalid address which generated the exception.
     */
    protected String address = "";

    /**
     * Construct a MailAddressException object from the given invalid address.
     */
    public MailAddressException(String invalidAddress) {
        super();
        address = invalidAddress;
    }

    /**
     * Get a String representation of the exception.
     */
    public String toString() {
        return new StringBuffer("MailAddressException").
                append((address.length() != 0) ? "invalid address = "
                        + address : "").toString();
    }
}
