package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The MimeMultipart class is a MIME container object. It creates a part
 * composed of multiple objects in a MIME-compliant way, such as a multipart
 * body consisting in the plain text, html and images of a Mail message).
 * 
 */
public class MimeMultipart extends MimePart {

    /**
     * Body parts.
     */
    protected Vector bodyParts = new Vector();

    /**
     * Boundary separating the body parts. It is auto-generated.
     */
    protected String boundary;

    /**
     * No arg constructor.
     */
    public MimeMultipart() {
        boundary = MessageIdGenerator.generate();
        headers.setPrimaryType("multipart");
        headers.setSubType("mixed");
        headers.getParameters().setParameter(
                "boundary", boundary);
    }

    /**
     * Adds a new body part to this body object.
     * 
     * @param bodyPart
     *            New part to be added.
     */
    public void addBodyPart(MimePart bodyPart) {
        if (bodyPart == null) {
            throw new IllegalArgumentException("bodyPart == null");
        }
        bodyParts.addElement(bodyPart);
    }

    public String getEncoding() {
        return "7bit";
    }

    /**
     * Writes the contents of this MIME object to the specified output stream.
     */
    public void writeTo(OutputStream oStream) throws MailException {
        try {
            if (bodyParts.isEmpty()) {
                return;
            }
            CrlfOutputStream oStreamCrlf = new CrlfOutputStream(oStream);

            // headers
            headers.writeTo(oStreamCrlf);
            oStreamCrlf.writeCrlf();
            MailHeader next;
            for (int i = 0; i < extraHeaders.size(); i++) {
                next = (MailHeader) extraHeaders.elementAt(i);
                next.setCharset(charset);
                oStreamCrlf.writeHeader(next);
            }

            oStreamCrlf.writeCrlf();
            // Parts
            for (int i = 0; i < bodyParts.size(); i++) {
                // boundary
                oStreamCrlf.write('-');
                oStreamCrlf.write('-');
                oStreamCrlf.writeLine(boundary);

                // part
                MimePart partNext = (MimePart) bodyParts.elementAt(i);
                if (partNext.getCharset() == null) {
                    partNext.setCharset(charset);
                }
                partNext.writeTo(oStream);

                oStreamCrlf.writeCrlf();
            }
            // closing boundary
            oStreamCrlf.write('-');
            oStreamCrlf.write('-');
            oStreamCrlf.write(AsciiUtility.getBytes(boundary));
            oStreamCrlf.write('-');
            oStreamCrlf.write('-');
        }
        catch (IOException e) {
            throw new MailException(e);
        }
    }
}
