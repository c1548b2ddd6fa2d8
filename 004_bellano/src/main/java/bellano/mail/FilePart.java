/*
 * MIME part for a file attachment. setFile sets the content type from the file extension and fills
 * the Content-Disposition parameters from the file's name, last-modified time and size.
 * getEncoding scans the file to choose 7bit, quoted-printable or base64. writeTo writes the
 * headers, a blank line, then the file bytes through the matching encoder. A name given to
 * setFileName replaces the file's own name only at write time.
 */
package bellano.mail;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class FilePart extends MimePart {

	public FilePart() {
		contentDisposition = new ContentDisposition("attachment");
	}

	public FilePart(File file, String charset) throws IllegalArgumentException {
		contentDisposition = new ContentDisposition("attachment");
		headers.setValue("application/*");
		// The charset is set before setFile so that the file name is encoded with it.
		setCharset(charset);
		setFile(file);
	}

	public FilePart(File file, String name, String charset) throws IllegalArgumentException {
		this(file, charset);
		setFileName(name);
	}

	public void setFile(File file) {
		this.file = file;
		int extStart;
		// The extension is taken from the last '.', dot included, so "report.txt" passes ".txt" to
		// MimeTypes.
		if ((extStart = file.getName().lastIndexOf('.')) != -1)
			headers.setValue(MimeTypes.getMimeType(file.getName().substring(extStart)));
		else
			headers.setValue("application/*");
		if (charset != null)
			contentDisposition.setFileNameWithCharset(file.getName(), charset);
		else
			contentDisposition.setFileName(file.getName());
		// creation-date and modification-date are both set from the last-modified time.
		contentDisposition.setCreationDate(new Date(file.lastModified()));
		contentDisposition.setModificationDate(new Date(file.lastModified()));
		contentDisposition.setSize(file.length());
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Reads the whole file to count non-ASCII bytes. None gives 7bit, text types with fewer than
	 * half get quoted-printable, and other files get base64. A read error gives base64.
	 */
	public String getEncoding() {
		if (file == null)
			return "7bit";
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file), 0x40000);
			byte buf[] = new byte[16384];
			int count = 0;
			int nonAsciiCount = 0;
			byte b2[] = null;
			try {
			// A short read is copied into an array of exactly count bytes, so stale bytes from an
			// earlier, longer read are not counted.
			while ((count = in.read(buf)) != -1)
				if (count != buf.length) {
					b2 = new byte[count];
					System.arraycopy(buf, 0, b2, 0, count);
					nonAsciiCount += Base64Util.countNonAsciiBytes(b2);
				} else {
					nonAsciiCount += Base64Util.countNonAsciiBytes(buf);
				}
			} finally {
				in.close();
			}
			if (nonAsciiCount == 0)
				return "7bit";
			if (getContentType().startsWith("text/")) {
				if (nonAsciiCount == 0)
					return "7bit";
				// The count is compared with half the file length. A 1000-byte text file with 300
				// non-ASCII bytes gets quoted-printable, and one with 500 gets base64.
				if (nonAsciiCount < file.length() / 2)
					return "quoted-printable";
				else
					return "base64";
			} else {
				return nonAsciiCount != 0 ? "base64" : "7bit";
			}
		} catch (IOException e) {
			return "base64";
		}
	}

	public void writeTo(OutputStream src) throws MailException {
		String encoding;
		CrlfOutputStream out;
		try {
			if (file == null)
				return;
			encoding = getEncoding();
			out = new CrlfOutputStream(src);
			// setFile runs again to refresh the disposition from the file. After that, a name
			// given to setFileName, if any, overwrites the filename parameter.
			setFile(file);
			if (fileName != null)
				if (charset != null)
					contentDisposition.setFileNameWithCharset(fileName, charset);
				else
					contentDisposition.setFileName(fileName);
			out.writeHeader(headers);
			out.writeHeader(new RawHeader("Content-Transfer-Encoding", encoding));
			out.writeHeader(contentDisposition);
			if (description != null)
				out.writeHeader(new MailHeader("Content-Description", description, charset));
			for (int i = 0; i < extraHeaders.size(); i++) {
				MailHeader msh = (MailHeader) extraHeaders.elementAt(i);
				msh.setCharset(charset);
				out.writeHeader(msh);
			}

			// The blank line ends the headers, and the body follows it.
			out.writeCrlf();
			OutputStream encodingOut = null;
			// The encoders wrap the original stream src, not the CRLF header stream.
			if (encoding.equals("7bit"))
				encodingOut = src;
			else
			if (encoding.equals("quoted-printable"))
				encodingOut = new QPOutputStream(src);
			else
			if (encoding.equals("base64"))
				encodingOut = new Base64OutputStream(src);
			if (encodingOut == null)
				return;
			InputStream in = new BufferedInputStream(new FileInputStream(file), 0x40000);
			byte buf[] = new byte[16384];
			int count = 0;
			try {
				while ((count = in.read(buf)) != -1)
					encodingOut.write(buf, 0, count);
			} finally {
				in.close();
			}
			// Flushing lets the encoder write bytes it still holds; QPOutputStream, for example,
			// writes a held-back trailing space only on flush.
			encodingOut.flush();
		} catch (IOException e) {
			throw new MailException(e);
		}
	}

	protected ContentDisposition contentDisposition;
	protected File file;
	protected String fileName;
}
