package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <video class=el>
 *  <p><b class=el>
 *  RawHeader </b>models a mail header given by a name and a string value.
 *  </p>
 * </video>
 */
public class RawHeader extends MailHeader {

  /**
   * <video class=el>Constructs a <b class=el>RawHeader </b>object configured by the given name-value pair.</video>
   * <p class=in><video class=el>name </video>the name of the header</p>
   * <p class=in><video class=el>value </video>the header value in string representation</p>
   */
  public RawHeader(String name, String value) {
    super(name, value);
  }

  /**
   * <video class=el>
   *  Returns the object type and the content string of the object.
   *  Useful for debugging.
   * </video>
   */
  public String toString() {
    return new StringBuffer("RawHeader [ ").append(name).append(" : ").append(value).append(" ]").toString();
  }

  /**
   * <video class=el>
   *  Writes this object with its value to the given stream.
   * </video>
   * <p class=in><video class=el>os </video>output stream which will send the data</p>
   * <p class=in><video class=el>MailException </video>if the communication with the output stream fails</p>
   */
  public void writeTo(OutputStream os) throws MailException {
    try {
      os.write(AsciiUtility.getBytes(Base64Util.encodeText(
          new StringBuffer(String.valueOf(name)).append(": ").append(value).toString())));
    }
    catch (IOException io) {
      throw new MailException();
    }
  }
}
