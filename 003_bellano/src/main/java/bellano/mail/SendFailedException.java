package bellano.mail;

import java.util.Vector;

/**
 * This class holds info about the addresses the message
 * was and was not delivered to.
 */
public class SendFailedException extends NestedMailException
{

    /**
     * Holder for invalid addresses.
     */
    protected Vector invalidAddresses;
    /**
     * Holder for valid addresses.
     */
    protected Vector validAddresses;

    /**
     * Constructor.
     * @param message Descriptive message describing the error.
     * @param invalidAddrs Invalid addresses.
     * @param validAddrs Addresses were the message was successfully delivered.
     */
    public SendFailedException(String message, Vector invalidAddrs, Vector validAddrs)
    {
        // The vectors are kept as passed and handed out by the getters, so changes on either side
        // show on both; either may be null.
        super(message);
        invalidAddresses = invalidAddrs;
        validAddresses = validAddrs;
    }

    public Vector getInvalidAddresses()
    {
        return invalidAddresses;
    }

    public Vector getValidAddresses()
    {
        return validAddresses;
    }
}
