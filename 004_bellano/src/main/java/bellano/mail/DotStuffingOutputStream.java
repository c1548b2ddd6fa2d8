/*
 * Filter stream that doubles a '.' at the start of each line, including the very first byte. It
 * also turns bare CR, bare LF and CRLF all into CRLF.
 */
package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DotStuffingOutputStream extends FilterOutputStream {

	public DotStuffingOutputStream(OutputStream out) {
		super(out);
		lastByte = -1;
	}

	public void write(byte b[], int off, int len) throws IOException {
		for (int i = off; i < off + len; i++)
			write(b[i] & 0xFF);

	}

	public void write(int b) throws IOException {
		// a '.' at the start of a line is doubled
		if ((lastByte == 13 || lastByte == 10 || lastByte == -1) && b == 46)
			out.write(46);
		if (b == 13)
			writeCrLf();
		else
		if (b == 10) {
			// An LF that directly follows a CR was already covered by that CR's CRLF, so it is
			// dropped. For example, "a\r\nb" gives one CRLF, not two.
			if (lastByte != 13)
				writeCrLf();
		} else {
			out.write(b);
		}
		lastByte = b;
	}

	public void write(byte b[]) throws IOException {
		write(b, 0, b.length);
	}

	protected void writeCrLf() throws IOException {
		out.write(13);
		out.write(10);
	}

	protected int lastByte;
}
