/*
 * Checked base exception for the mail package that can carry a second, nested exception; toString
 * appends the nested exception's own toString in brackets whenever one is set.
 */
package bellano.mail;

/**
 * This class is the generic exception class for all mail exceptions.
 */
public class MailException extends Exception
{
    protected Exception nested;

    public MailException()
    {
    }

    public MailException(String s)
    {
        this(s, null);
    }

    public MailException(Exception nested)
    {
        this(null, nested);
    }

    public MailException(String message, Exception nested)
    {
        super(message);
        this.nested = nested;
    }

    public Exception getNestedException()                   { return nested; }
    public void setNestedException(Exception nested)        { this.nested = nested; }
    
    /**
     * E.g. "bellano.mail.MailException: x [ Nested Exception : java.io.IOException ]".
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer(super.toString());
        // Without a nested exception the text is just Exception's own toString.
        if (nested != null) {
            s.append(" [ Nested Exception : ");
            s.append(nested.toString());
            s.append(" ]");
        }
        
        return s.toString();
    }

}
