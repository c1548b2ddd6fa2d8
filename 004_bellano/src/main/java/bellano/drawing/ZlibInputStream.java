/*
 * Inflates zlib data and exposes the inherited input buffer and the number of bytes filled into
 * it.
 */
package bellano.drawing;

import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZlibInputStream extends InflaterInputStream {
public ZlibInputStream(InputStream in, Inflater inf) {
    super(in, inf);
}

public byte[] getBuffer() {
    return buf;
}

public int getLength() {
    return len;
}
}
