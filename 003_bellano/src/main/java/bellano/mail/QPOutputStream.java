package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class implements the standard MIME quoted-printable encoder.
 */
public class QPOutputStream extends FilterOutputStream
{
    /**
     * Recommended maximal line length of the encoded stream.
     */
    protected static final int MAX_LINE_LENGTH = 76; 

    /**
     * Array of hexadecimal numbers for conversion.
     */
    protected static final char[] HEX_DIGITS = {
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F' };

    /**
     * Holds the last byte written.
     */
    protected int lastByte; 

    /**
     *  Current length of the actual line.
     */
    protected int lineLength;

    public QPOutputStream(OutputStream out)
    {
        super(out);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        // Each byte goes through write(int), so the held-back space and line length carry across
        // calls.
        for (int i = off; i < (off + len); i++) {
            write(b[i]);
        }
    }

    public void write(int b) throws IOException
    {
        // Masks the sign so bytes 0x80-0xFF become 128-255 and each nibble indexes HEX_DIGITS
        // within 0..15.
        b &= 0xff;

        // Write previous space (if any)
        if (lastByte == 0x20) {
            // A space followed by a line end must be encoded
            if (b == 0x0d || b == 0x0a) {
                writeEncoded(0x20);
            } else {
                writeRaw(0x20);
            }
        }

        // A space writes nothing yet; it is emitted on the next call through lastByte.
        switch (b) {
            case 0x20:
                break;
            // A CR gives a hard CRLF and resets the line length.
            case 0x0d:
                writeLineBreak();
                break;
            case 0x0a:
                // A LF right after a CR belongs to the line break already written
                if (lastByte != 0x0d) {
                    writeLineBreak();
                }
                break;
            default:
                // Bytes Base64Encoder.isSafeChar rejects become =XX, e.g. 0xE9 gives =E9.
                if (Base64Encoder.isSafeChar((char) b)) {
                    writeRaw(b);
                } else {
                    writeEncoded(b);
                }
                break;
        }
        // A CR-LF pair yields one line break; a lone CR or lone LF each yields one too.
        lastByte = b;
    }

    public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    /**
     * Close the stream.
     * @exception IOException If an I/O error occured.
     */
    public void close() throws IOException
    {
         // A held-back space ends the data, so it is written encoded.
         if (lastByte == 0x20) {
             writeEncoded(0x20);
             lastByte = 0;
         }
         out.close();
         lineLength = 0;
    }

    /**
     * Write clear character.
     * @param b Character to write.
     * @exception IOException If an I/O error occured.
     */
     protected void writeRaw(int b) throws IOException
     {
        // A soft break comes first when the line has no room left for this character and a '='.
        if (lineLength >= MAX_LINE_LENGTH - 1) {
            writeSoftBreak();
        }
        out.write(b);
        lineLength++;
     }

     /**
      * Writes the hexadecimal representation of a character.
      * @param b Character to write.
      * @exception IOException If an I/O error occured.
      */
    protected void writeEncoded(int b) throws IOException
    {

        // An escape is never split across lines and leaves room for a soft break's '=': at length
        // 73, 73 + 3 exceeds 75, so the soft break comes before =XX.
        if (lineLength + 3 > MAX_LINE_LENGTH - 1) {
            writeSoftBreak();
        }

        out.write('=');
        out.write(HEX_DIGITS[(b >>> 4)]);
        out.write(HEX_DIGITS[(b & 0xf)]);
        lineLength += 3;
    }

    /**
     * Writes a soft line break (= char) which means the two actual lines
     * are in fact on the same physical line.
     * @exception IOException If an I/O error occured.
     */
    protected void writeSoftBreak() throws IOException
    {
        out.write('=');
        writeCRLF();
    }

    /**
     * Writes a logical line break (CRLF).
     * @exception IOException If an I/O error occured.
     */
    protected void writeLineBreak() throws IOException
    {
        writeCRLF();
    }

    /**
     * Writes a standard CRLF sequence.
     * @exception IOException If an I/O error occured.
     */
    protected void writeCRLF() throws IOException
    {
        out.write(0x0d);
        out.write(0x0a);
        lineLength = 0;
    }
}
