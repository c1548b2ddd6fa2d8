/*
 * Base MIME body part that holds a Content-Type header, an optional charset and description, and a
 * list of extra headers. writeTo emits the content type, transfer encoding, description and extra
 * headers, then a blank line, and writes no body.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MimePart {

	public MimePart() {
		headers = new ContentType();
		extraHeaders = new Vector();
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Null clears the charset. A non-null name must be a key of the MIME-to-Java charset map, or
	 * an IllegalArgumentException is thrown.
	 */
	public void setCharset(String charset) throws IllegalArgumentException {
		if (charset != null && !MimeUtil.isSupportedMimeCharset(charset))
			throw new IllegalArgumentException((new StringBuffer("Invalid MIME charset : ")).append(charset).append(".").toString());
		this.charset = charset;
	}

	public String getContentType() {
		return headers.getValue() != null ? headers.getValue() : "application/*";
	}

	public String getEncoding() {
		return null;
	}

	public void writeTo(OutputStream src) throws MailException {
		try {
			CrlfOutputStream out = new CrlfOutputStream(src);
			out.writeHeader(headers);
			out.writeHeader(new RawHeader("Content-Transfer-Encoding", getEncoding()));
			if (description != null)
				out.writeHeader(new MailHeader("Content-Description", description, charset));
			for (int i = 0; i < extraHeaders.size(); i++) {
				MailHeader msh = (MailHeader) extraHeaders.elementAt(i);
				// Each extra header is given the part's charset before it is written, replacing
				// any charset it had.
				msh.setCharset(charset);
				out.writeHeader(msh);
			}

			out.writeCrlf();
		} catch (IOException e) {
			throw new MailException(e);
		}
	}

	protected String charset;
	protected ContentType headers;
	protected String description;
	protected Vector extraHeaders;
}
