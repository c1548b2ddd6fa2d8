package bellano.mail;

/**
 * The MailAddress models an RFC-822 compliant e-mail address (more specifically
 * an email address as specified in the SMTP protocol).
 * 
 */
public class MailAddress {

    /**
     * Address of the mail.
     */
    protected String address;

    /**
     * Construct a <CODE>MailAddress</CODE> object from the specified e-mail
     * address.
     * 
     * @param address E-mail address.
     * @exception MailAddressException
     *                If the specified e-mail address is syntactically invalid.
     */
    public MailAddress(String address) throws MailAddressException {
        setAddress(address);
    }

    /**
     * Return the address.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Set the address.
     * 
     * @param address E-mail address.
     * @exception MailAddressException
     *                If the specified e-mail address is syntactically invalid.
     */
    public void setAddress(String address) throws MailAddressException {
        if (address == null) {
            throw new IllegalArgumentException("address == null");
        }
        if (!isValidAddress(address)) {
            throw new MailAddressException(address);
        }
        this.address = address;
    }

    /**
     * Get the String representation of the mail address.
     */
    public String toString() {
        return new StringBuffer("MailAddress : [ ").
                append(address).
                append(" ]").
                toString();
    }

    /**
     * Performs a shallow syntactic correctness check on the specified e-mail
     * address. Rather than implementing a complex RFC 822 compliant regex
     * parser, it only checks the existence of an '@' sign and the absence of
     * line break characters.
     * 
     * @param address
     *            String to be checked.
     */
    protected boolean isValidAddress(String address) {
        // basic structure of an e-mail address: alias@domain
        String alias, domain;
        int atIndex;

        if (address == null
                || (atIndex = address.indexOf("@")) == -1) {
            return false;
        }
        if (address.indexOf('\r') != -1 || address.indexOf('\n') != -1) {
            return false;
        }
        alias = address.substring(0, atIndex);
        domain = address.substring(atIndex + 1);
        return true;
    }
}
