package bellano.mail;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Vector;

/**
 * LineInputStream reads lines of text byte by byte. It works with
 * <b>byte</b> values, each byte becoming one character of the returned line,
 * so no character decoding is applied to the stream.
 * 
 */
public class LineInputStream extends FilterInputStream {

    /**
     * Construct a <CODE>LineInputStream</CODE> object from the given input stream.
     * 
     * @param in
     *            InputStream to be read line by line.
     */
    public LineInputStream(InputStream in) {
        super(new PushbackInputStream(in));
    }

    /**
     * Read a line of text. A line is considered to be terminated by a carriage
     * return (<CR>) followed immediately by a linefeed (<LF>), or by a <LF>.
     * A <CR> not followed by a <LF> is dropped. The line terminators are not
     * included in the returned String.
     * 
     * @return A <CODE>String</CODE> containing the contents of the line, not
     *         including any line-termination characters, or <CODE>null</CODE>
     *         if the end of the stream has been reached.
     */
    public String readLine() throws IOException {
        int c;
        Vector lineVector = new Vector(256);
        while ((c = in.read()) != -1) {
            if (c == '\r') {
                int next = in.read();
                if (next != '\n') {
                    if (next != -1) {
                        ((PushbackInputStream) in).unread(next);
                    }
                    continue;
                }
                break;
            } else if (c == '\n') {
                break;
            } else {
                lineVector.addElement(new Character((char) c));
            }
        }
        if (c == -1 && lineVector.isEmpty()) {
            return null;
        }
        char[] line = new char[lineVector.size()];
        for (int i = 0; i < lineVector.size(); i++) {
            line[i] = ((Character) lineVector.elementAt(i)).charValue();
        }
        return new String(line);
    }
}
