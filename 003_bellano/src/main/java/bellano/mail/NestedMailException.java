package bellano.mail;

/**
 * This is a superclass of all mail exceptions that have another exception nested within them.
 */
public class NestedMailException extends MailException
{
    public NestedMailException()
    {
    }

    public NestedMailException(String s)
    {
        this(s, null);
    }

    public NestedMailException(Exception nested)
    {
        this(null, nested);
    }

    /**
     * Stores the cause in the nested field inherited from MailException; the one-argument forms
     * pass null for the missing part.
     */
    public NestedMailException(String message, Exception nested)
    {
        super(message);
        this.nested = nested;
    }
}
