package bellano.mail;

/**
 * <video class=el>
 *  Class <b class=el>Pop3Response </b>holds the status of a POP3 server response.
 *  </p>
 * </video>
 */
public class Pop3Response {
  /** <video class=el>Whether the server returned positive response or not.</video>*/
  public boolean ok;

  /**
   * <video class=el>Constructs a response with the given status. The message is not stored.</video>
   */
  public Pop3Response(boolean ok, String message) {
    this.ok = ok;
  }
}
