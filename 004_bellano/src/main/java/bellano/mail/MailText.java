package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The MailText class models simple ASCII and non-ASCII text content. It
 * supports any one of the so called 'Content-Transfer-Encoding' types, such
 * as QP (Quoted-Printable), Base64 or 7Bit. It automatically uses an efficient
 * encoding by scanning the specified text.
 * 
 */
public class MailText extends MimePart {

    /**
     * Stores the original text.
     */
    protected String text;

    /**
     * No arg constructor.
     */
    public MailText() {
        headers.setPrimaryType("text");
        headers.setSubType("plain");
    }

    /**
     * Construct a <CODE>MailText</CODE> object from the specified text of the
     * specified character set.
     * 
     * @param text
     *            Text of the body.
     * @param mimeCharset
     *            Mail charset or null.
     */
    public MailText(String text, String mimeCharset) {
        this();
        setText(text);
        setCharset(mimeCharset);
    }

    /**
     * Set the specified text on this part.
     * 
     * @param text
     *            Text of the body.
     */
    public void setText(String text) {
        this.text = text;
        if (getCharset() == null) {
            setCharsetParameter(MimeUtil.getDefaultMimeCharset());
        }
    }

    /**
     * Get the appropriate content-transfer-encoding for the specified text.
     * <P>
     * For texts with few non-ascii characters, quoted-printable encoding is
     * preferred for efficiency purposes. For other non-ascii texts Base64 is
     * used. If there is no text or it is all ascii, 7bit is used.
     * 
     * @return The text encoding that is optimal for the specified text.
     */
    public String getEncoding() {
        String encoding;
        if (text != null && !Base64Util.isAscii(text)) {
            if (Base64Util.countNonAscii(text) < text.length() / 2) {
                encoding = "quoted-printable";
            } else {
                encoding = "base64";
            }
        } else {
            encoding = "7bit";
        }
        return encoding;
    }

    /**
     * Writes the contents of this MIME object to the specified output stream.
     * 
     * @param oStream
     *            The output stream to write to.
     */
    public void writeTo(OutputStream oStream) throws MailException {
        try {
            if (text == null) {
                return;
            }
            String mimeCharset = (getCharset() != null) ? 
                    getCharset()
                    : MimeUtil.getDefaultMimeCharset();
            setCharsetParameter(mimeCharset);
            super.writeTo(oStream);
            OutputStream contentStream = null;
            String encoding = getEncoding();
            if (encoding.equals("7bit")) {
                contentStream = oStream;
            } else if (encoding.
                    equals("quoted-printable")) {
                contentStream = new QPOutputStream(oStream);
            } else if (encoding.equals("base64")) {
                contentStream = new Base64OutputStream(oStream);
            }
            if (contentStream != null) {
                contentStream.write(text.
                        getBytes(MimeUtil.toJavaCharset(mimeCharset)));
            }
            contentStream.flush();
        } catch (IOException e) {
            throw new MailException();
        }
    }

    /**
     * Stores the charset and sets the 'charset' parameter, falling back to the
     * default MIME charset if the given one is not supported.
     */
    protected void setCharsetParameter(String mailCharset) {
        this.charset = mailCharset;
        if (MimeUtil.isSupportedMimeCharset(mailCharset)) {
            headers.getParameters().setParameter("charset", mailCharset);
        } else {
            headers.getParameters()
                    .setParameter("charset", MimeUtil.getDefaultMimeCharset());
        }
    }
}
