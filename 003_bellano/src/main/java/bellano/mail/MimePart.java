package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base class for message and multipart.
 * This class represents a mime part. It has no multipart capability,
 * nor any body supplied.
 */
public class MimePart
{
    /**
     * Actual character set for the Subject and Part Headers 
     * that use this part's body.
     */
    protected String charset;

    /**
     * The content type header for this part.
     */
    protected ContentTypeHeader contentTypeHeader = new ContentTypeHeader();

    /**
     * Short description of the entity.
     */
    protected String description;

    /**
     * Holder of the headers for this part.
     */
    protected Vector headers = new Vector();

    /**
     * Constructor.
     */
    public MimePart()
    {

    }

    public String getCharset()                              { return charset; }
    public void setCharset(String charset) throws IllegalArgumentException
    {
        // Null clears the charset; any other value must be one MimeCharsets supports.
        if (charset != null && !MimeCharsets.isSupportedCharset(charset))
            throw new IllegalArgumentException("Invalid MIME charset : " + charset + ".");

        this.charset = charset;
    }

    /**
     * Returns the content type of this part.
     * @return Content type for this part.
     */
    public String getContentType()
    {
        if (contentTypeHeader.getContentType() != null) {
            return contentTypeHeader.getContentType();
        }

        return MimeTypes.DEFAULT_MIME_TYPE; 
    }

    /**
     * Sets the content type for this part.
     */
    public void setContentType(String contentType)
    {
        contentTypeHeader.setValue(contentType);
    }

    public ContentTypeHeader getContentTypeHeader()         { return contentTypeHeader; }
    public void setContentTypeHeader(ContentTypeHeader contentTypeHeader)
    {
        if (contentTypeHeader == null)
            throw new IllegalArgumentException("contentTypeHeader == null");

        this.contentTypeHeader = contentTypeHeader;
    }

    public String getDescription()                          { return description; }
    public void setDescription(String description)          { this.description = description; }

    /*
     * Returns the encoding type of the mime part 
     * depending and it's subclass.
     */
    public String getEncoding()
    {
        // Returns null here; subclasses supply the transfer encoding written by writeTo.
        return null;
    }

    // Header stuff
    // ----------------------------------------------------------

    /**
     * Adds a header to the header list of this Part.
     * The old header with the same name won't be removed!
     */
    public void addHeader(MailHeader header)
    {
        // Headers with an existing name are still added, unlike in HeaderList.
        if (header == null)
            throw new IllegalArgumentException("header == null");

        headers.addElement(header);
    }

    /**
     * Removes the first header from the list whose name matches the given header name.
     * @param headerName Full name of the header to remove.
     */
    public void removeHeader(String headerName)
    {
        if (headerName == null)
            throw new IllegalArgumentException("headerName == null");

        // Names compare case-insensitively and only the first match is removed.
        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                headers.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * @return The number of headers part has.
     */
    public int getHeaderCount()                             { return headers.size(); }

    /**
     * @param i Index of the header, we want to see.
     * @return Corresponding header.
     */
    public MailHeader getHeader(int i) throws ArrayIndexOutOfBoundsException
    {
        // An index out of range throws ArrayIndexOutOfBoundsException from the Vector.
        return (MailHeader) headers.elementAt(i);
    }

    /**
     * @param headerName Name of the wanted header.
     * @return First header in the list that corresponds to the given name.
     */
    public MailHeader getHeader(String headerName)
    {
        if (headerName == null)
            throw new IllegalArgumentException("headerName == null");

        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                return (MailHeader) headers.elementAt(i);
            }
        }

        return null;
    }

    /**
     * Sets a header value.
     * Overwrites any existing header values and sets the value to the new one.
     * @param headerName Name of header to reset.
     * @param value Value to set.
     */
    public void setHeader(String headerName, String value)
    {
        if (headerName == null)
            throw new IllegalArgumentException("headerName == null");

        // Every matching header is updated, unlike HeaderList.setHeader, and no header is added
        // when none matches.
        for (int i = 0; i < headers.size(); i++) {
            if (((MailHeader) headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
                ((MailHeader) headers.elementAt(i)).setValue(value);
            }
        }
    }

    public void writeTo(OutputStream os) throws MailException
    {
        MailHeader mh = null;
        
        try {
            // os is not closed here, so the body can follow the headers.
            CRLFOutputStream crlfOutputStream = new CRLFOutputStream(os);

            // write only explicit headers
            crlfOutputStream.writeHeader(contentTypeHeader);
            // getEncoding supplies the value, which is null unless a subclass overrides it.
            crlfOutputStream.writeHeader(new Header("Content-Transfer-Encoding", this.getEncoding()));
            if (description != null) {
                // The description is encoded with this part's charset.
                crlfOutputStream.writeHeader(new MailHeader("Content-Description", description, charset));
            }

            // Write user defined headers
            for (int i = 0; i < headers.size(); i++) {
                // The charset set below stays on the header after writing and replaces its own,
                // even with null.
                mh = (MailHeader) (headers.elementAt(i));

                // Header values are encoded with the charset of this part
                mh.setCharset(charset);
                crlfOutputStream.writeHeader(mh);
            }

            // Write a delimeter line
            crlfOutputStream.writeNewline();
        } catch (IOException e) {
            // MailException from writeHeader passes through unchanged; only IOException is
            // wrapped.
            throw new MailException(e);
        }
    }
}
