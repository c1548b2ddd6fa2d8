package bellano.mail;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <video class=el>
 *  <p><b class=el>
 *  CrlfOutputStream </b>is a FilterOutputStream which extends the
 *  output stream with the ability of writing CRLF terminated lines
 *  and headers into it.
 *  </p>
 * </video>
 */
public class CrlfOutputStream extends FilterOutputStream {

  /**
   * <video class=el>
   *  Creates an <b class=el>CrlfOutputStream </b>object which filters the
   *  given output stream with the extended functionalities of the
   *  CrlfOutputStream.
   * </video>
   * <p class=in><video class=el>out </video>output stream which will send the data</p>
   */
  public CrlfOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * <video class=el>
   *  Writes a CRLF combination to the stream.
   * </video>
   */
  public void writeCrlf() throws IOException {
    write('\r');
    write('\n');
  }

  /**
   * <video class=el>
   *  Writes a CRLF terminated line of text to the stream.
   * </video>
   * <p class=in><video class=el>line </video>the message which will be written without the CRLF</p>
   */
  public void writeLine(String line) throws IOException {
    write(AsciiUtility.getBytes(line));
    writeCrlf();
  }

  /**
   * <video class=el>
   * Writes a mail header followed by CRLF to the stream.
   * </video>
   * <p class=in><video class=el>header </video>the header to be written</p>
   */
  public void writeHeader(MailHeader header) throws IOException, MailException {
    header.writeTo(out);
    writeCrlf();
  }
}
