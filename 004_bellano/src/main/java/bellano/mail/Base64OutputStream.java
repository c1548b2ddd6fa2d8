package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Base64 content transfer encoding in lines of 76 characters. The callers only flush it, so
 * flush writes the last group with its padding.
 */
public class Base64OutputStream extends FilterOutputStream {

	public Base64OutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * 57 bytes make one full line.
	 */
	public void write(int b) throws IOException {
		line[count++] = (byte) b;
		if (count == line.length) {
			writeLine();
			out.write(13);
			out.write(10);
		}
	}

	public void flush() throws IOException {
		if (count > 0)
			writeLine();
		out.flush();
	}

	protected void writeLine() throws IOException {
		byte b[] = new byte[count];
		System.arraycopy(line, 0, b, 0, count);
		out.write(Base64.getEncoder().encode(b));
		count = 0;
	}

	protected byte line[] = new byte[57];
	protected int count;
}
