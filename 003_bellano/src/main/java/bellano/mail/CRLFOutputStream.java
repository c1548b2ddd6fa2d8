package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This FilterOutputStream writes lines and headers terminated by
 * CRLF patterns (0x0d, 0x0a).
 */
public class CRLFOutputStream extends FilterOutputStream
{
    public CRLFOutputStream (OutputStream out)
    {
        super(out);
    }

    /**
     * Writes a new line character sequence(CRLF) to the stream.
     * @exception IOException If an I/O error occures.
     */
    public void writeNewline() throws IOException {
        // Always CR then LF, whatever the platform line separator is.
        write(0x0d);
        write(0x0a);
    }
    
    /**
     * Writes a line of text followed by a CRLF sequence.
     * @param s String to write.
     * @exception IOException If an I/O error occures.
     */
    public void writeLine(String s) throws IOException
    {
        write(AsciiUtility.getBytes(s));
        writeNewline();
    }

    /**
     * Writes a header.
     * @param s Header to write.
     * @exception IOException If an I/O error occures.
     */
    public void writeHeader(MailHeader s) throws IOException, MailException
    {
        // The header goes straight to the wrapped stream; only the closing CRLF passes through
        // this filter's write.
        s.writeTo(out);
        writeNewline();
    }
}
