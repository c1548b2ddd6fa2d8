/*
 * Builds a multipart/mixed MIME entity from a list of MimePart body parts and serializes it with a
 * boundary chosen once in the constructor. writeTo emits the Content-Type header, then the other
 * headers and a blank line, then each part framed by a boundary line, and finally the closing
 * delimiter.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MimeMultipart extends MimePart {

	protected Vector parts = new Vector();
	protected String boundary;

	public MimeMultipart() {
		// The boundary is fixed at construction and also written into the Content-Type boundary
		// parameter, so the header and the framing lines always agree.
		boundary = MessageIds.nextId();

		// setting the MIME type for the main multipart entity part
		contentTypeHeader.setPrimaryType("multipart");
		contentTypeHeader.setSubType("mixed");

		// setting the boundary parameter
		contentTypeHeader.getParameters().setParameter("boundary", boundary);
	}

	public void addBodyPart(MimePart bodyPart) {
		if (bodyPart == null) {
			throw new IllegalArgumentException("bodyPart == null");
		}

		parts.addElement(bodyPart);
	}

	public void removeBodyPart(MimePart bodyPart) {
		if (bodyPart == null) {
			throw new IllegalArgumentException("bodyPart == null");
		}

		parts.removeElement(bodyPart);
	}

	public void removeBodyPartAt(int index) throws ArrayIndexOutOfBoundsException {
		parts.removeElementAt(index);
	}

	public int getCount() {
		return parts.size();
	}

	public MimePart getBodyPart(int index) throws ArrayIndexOutOfBoundsException {
		return (MimePart) parts.elementAt(index);
	}

	public String getEncoding() {
		return "7bit";
	}

	public void writeTo(OutputStream out) throws MailException {
		try {
			// With no parts nothing at all is written, not even headers.
			if (parts.isEmpty()) {
				return;
			}

			CRLFOutputStream clfOut = new CRLFOutputStream(out);

			// writing the Content-Type header
			contentTypeHeader.writeTo(clfOut);
			clfOut.writeNewline();

			// writing headers
			for (int i = 0; i < headers.size(); i++) {
				MailHeader header = (MailHeader) headers.elementAt(i);
				// Every header takes the multipart's charset, while a part keeps its own and only
				// inherits this one when it has none.
				header.setCharset(charset);
				clfOut.writeHeader(header);
			}
			clfOut.writeNewline();

			// writing the message body parts
			for (int i = 0; i < parts.size(); i++) {
				clfOut.write('-');
				clfOut.write('-');
				clfOut.writeLine(boundary);

				MimePart part = (MimePart) parts.elementAt(i);

				if (part.getCharset() == null) {
					part.setCharset(charset);
				}

				part.writeTo(out);

				clfOut.writeNewline();
			}

			// writing the boundary end to indicate there won't be anymore body parts
			clfOut.write('-');
			clfOut.write('-');
			clfOut.write(AsciiUtility.toBytes(boundary));
			clfOut.write('-');
			clfOut.write('-');
		}
		catch (IOException e) {
			throw new MailException(e);
		}
	}
}
