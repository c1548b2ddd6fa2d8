package bellano.stream;

import java.io.OutputStream;

/**
 * This class can be used when an <code>OutputStream</code> is needed to be
 * "dumped"; the written data is ignored.
 */
public class NullOutputStream extends OutputStream {
    /**
     * Writes an array of bytes. It does nothing.
     */
    public void write(byte[] bytes, int off, int len) {
    }

    /**
     * Writes the specified byte to this output. It does nothing.
     */
    public void write(int b) {
    }
}
