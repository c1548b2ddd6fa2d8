package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents an RFC822 style header -name and value.
 * Headers are simple objects with a structured value.
 */
public class MailHeader
{
    /**
     * Header name.
     */
    protected String name;
    
    /**
     * Header value.
     */
    protected String value;

    /**
     * Encoded value charset.
     * Assumption is that the value is text only and is encoded 
     * using MIME charset.
     */
    protected String charset;

    /**
     * Simple header constructor.
     * @param name Header's name.
     * @param value Header's value. See RFC822 for formatting information.
     */
    public MailHeader(String name, String value)
    {
        // A null name is rejected through setName; the value may be null.
        this.setName(name);
        this.value = value;
    }

    /**
     * More complex header constructor.
     * @param name Header's name.
     * @param value Header's value. See RFC822 for formatting information.
     * @param charset Header's value charset, if any.
     */
    public MailHeader(String name, String value, String charset)
    {
        // The charset is stored unchecked; writeTo checks support when writing.
        this(name, value);
        this.setCharset(charset);
    }

    public String getName()                         { return name; }
    public void setName(String name) throws IllegalArgumentException
    {
        if (name == null)
            throw new IllegalArgumentException("name == null");
        this.name = name;
    }

    public String getValue()                        { return value; }
    public void setValue(String value)              { this.value = value; }

    public String getCharset()                      { return charset; }
    public void setCharset(String charset)          { this.charset = charset; }

    /**
     * Debug form, e.g. Header [ Subject : Hi <MIME charset = null> ].
     */
    public String toString()
    {
        StringBuffer sb;
        sb = new StringBuffer("Header [ ");
        sb.append(name);
        sb.append(" : ");
        sb.append(value);
        sb.append(" <MIME charset = ");
        sb.append(charset);
        sb.append("> ]");

        return sb.toString();
    }

    /**
     * Writes the encoded header info to the output stream.
     * @param out Output stream to write to.
     * @exception MailException General sending exception.
     */
    public void writeTo(OutputStream out) throws MailException
    {
        // No line terminator is written; CRLFOutputStream.writeHeader adds the CRLF.
        try {
            out.write(AsciiUtility.getBytes(name));
            out.write(AsciiUtility.getBytes(": "));
            // Only a charset MimeCharsets supports selects encodeWord; any other, or none, falls
            // back to encodeText.
            if (charset != null && MimeCharsets.isSupportedCharset(charset)) {
                out.write(AsciiUtility.getBytes(Base64Encoder.encodeWord(value, charset)));
            } else {
                out.write(AsciiUtility.getBytes(Base64Encoder.encodeText(value)));
            }
        } catch (IOException e) {
            // The IOException is replaced by a MailException with no message and no nested cause.
            throw new MailException();
        }
    }
}
