/*
 * Named header with a value and an optional charset, written as "name: value" in ASCII bytes. The
 * value goes through Base64Util.encodeText, with the charset when one is set and supported, and
 * without it otherwise.
 */
package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

public class MailHeader {

	public MailHeader(String name, String value) {
		setName(name);
		this.value = value;
	}

	public MailHeader(String name, String value, String charset) {
		this(name, value);
		setCharset(charset);
	}

	public void setName(String name) throws IllegalArgumentException {
		if (name == null)
			throw new IllegalArgumentException("name == null");
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String toString() {
		return (new StringBuffer("Header [ ")).append(name).append(" : ").append(value).append(" <MIME charset = ").append(charset).append("> ]").toString();
	}

	/**
	 * An IOException from the stream is reported as a MailException that carries no message or
	 * nested exception.
	 */
	public void writeTo(OutputStream out) throws MailException {
		try {
			out.write(AsciiUtility.getBytes(name));
			out.write(AsciiUtility.getBytes(": "));
			if (charset != null && MimeUtil.isSupportedMimeCharset(charset))
				out.write(AsciiUtility.getBytes(Base64Util.encodeText(value, charset)));
			else
				out.write(AsciiUtility.getBytes(Base64Util.encodeText(value)));
		} catch (IOException e) {
			throw new MailException();
		}
	}

	protected String name;
	protected String value;
	protected String charset;
}
