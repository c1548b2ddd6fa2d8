package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Quoted-printable encoder with 76-character lines. Printable ASCII passes through, and everything
 * else becomes =XX, so 0xE9 becomes "=E9".
 */
public class QPOutputStream extends FilterOutputStream {

	public QPOutputStream(OutputStream out) {
		super(out);
	}

	public void write(byte b[], int off, int len) throws IOException {
		for (int i = off; i < off + len; i++)
			write(b[i]);

	}

	public void write(int b) throws IOException {
		b &= 0xff;
		// A space is held back until the next byte arrives, because a space right before a line
		// break must be encoded.
		int unencodedByte = b;
		// a held-back space is encoded before a line break, written literally otherwise
		if (lastChar == 32)
			if (b == 13 || b == 10)
				writeEncoded(32);
			else
				writeLiteral(32);
		// CR, LF or CRLF each become a single CRLF; an LF directly after a CR adds nothing.
		if (b != 32) {
			if (b == 13)
				writeEol();
			else
			if (b == 10) {
				if (lastChar != 13)
					writeEol();
			} else {
				char c = (char) b;
				// '=' is encoded as "=3D" so that it is never read as an escape.
				boolean toUnicode = c >= ' ' && c < '\177' && c != '=';
				if (toUnicode)
					writeLiteral(b);
				else
					writeEncoded(b);
			}
		}
		lastChar = unencodedByte;
	}

	public void write(byte b[]) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * A held-back space is the last byte of a line, so it is written encoded.
	 */
	public void flush() throws IOException {
		if (lastChar == 32) {
			writeEncoded(32);
			lastChar = 0;
		}
		out.flush();
	}

	public void close() throws IOException {
		flush();
		out.close();
		lineLength = 0;
	}

	/**
	 * A soft break ("=" plus CRLF) comes first when the line has no room left for the character and
	 * the "=", so no line passes 76 characters.
	 */
	protected void writeLiteral(int b) throws IOException {
		if (lineLength >= 75)
			writeSoftBreak();
		out.write(b);
		lineLength++;
	}

	protected void writeEncoded(int b) throws IOException {
		// The three-character escape is never split across a soft break.
		if (lineLength + 3 > 75)
			writeSoftBreak();
		out.write(61);
		out.write(HEX_DIGITS[b >>> 4]);
		out.write(HEX_DIGITS[b & 0xf]);
		lineLength += 3;
	}

	protected void writeSoftBreak() throws IOException {
		out.write(61);
		writeCrLf();
	}

	protected void writeEol() throws IOException {
		writeCrLf();
	}

	protected void writeCrLf() throws IOException {
		out.write(13);
		out.write(10);
		lineLength = 0;
	}

	protected static final char HEX_DIGITS[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C', 'D', 'E', 'F'
	};
	protected int lineLength;
	protected int lastChar;

}
