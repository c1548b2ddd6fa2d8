package bellano.mail;

/**
 * <video class=el>
 *  <p><b class=el>
 *  ImapResponse </b>encapsulates the response received in response
 *  to a server command.
 *  </p>
 * </video>
 */
public class ImapResponse {
  /** <video class=el>This response indicates that a command has finished without errors.</video>*/
  public static final int OK = 1;

  /** <video class=el>This response indicates that a command has finished with errors.</video>*/
  public static final int NO = 2;

  /** <video class=el>This response indicates that a command has finished with errors.</video>*/
  public static final int BAD = 3;

  /** <video class=el>This response indicates that the connection is going to be closed.</video>*/
  public static final int BYE = 4;

  /**
   * <video class=el>
   *  The tag of the request or <code class=el>"*" </code>if the
   *  response is untagged.
   *  </p>
   * </video>
   */
  protected String tag;

  /**
   * <video class=el>The type of the response.</video>
   */
  protected int type = 0;

  /**
   * <video class=el>
   *  Constructs an <b class=el>ImapResponse </b>object. The tag of
   *  the related request has to be passed in the <code class=el>tag </code>parameter,
   *  else the <code class=el>tag </code>parameter must be <code class=el>"*"</code>.
   *  Content of <code class=el>text </code>is not stored.
   *  Type of the response must be 0 or one of the constants defined by this class.
   *  </p>
   * </video>
   * <p class=in><video class=el>tag </video>the tag of the associated request or <code class=el>"*"</code></p>
   * <p class=in><video class=el>type </video>0 or one of the constants OK, NO, BAD or BYE</p>
   * <p class=in><video class=el>text </video>the text which occured in the server response</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if tag is null or is empty or type is invalid</p>
   */
  public ImapResponse(String tag, int type, String text) throws IllegalArgumentException {
    setTag(tag);
    setType(type);
    setText(text);
  }

  /**
   * <video class=el>Returns the tag of the associated request.</video>
   */
  public String getTag() {
    return tag;
  }

  /**
   * <video class=el>
   *  Sets the tag of the associated request.
   *  </p>
   * </video>
   */
  public void setTag(String tag) throws IllegalArgumentException {
    if (tag == null || tag.length() == 0) {
      throw new IllegalArgumentException("Invalid tag.");
    }
    this.tag = tag;
  }

  /**
   * <video class=el>
   *  Checks whether this is a tagged response or not.
   *  </p>
   * </video>
   */
  public boolean isTagged() {
    if (tag.equals("*")) {
      return false;
    }
    return true;
  }

  /**
   * <video class=el>
   *  Returns <code class=el>true </code>if this is a BAD response.
   *  </p>
   * </video>
   */
  public boolean isBad() {
    if (type != BAD) {
      return false;
    }
    return true;
  }

  /**
   * <video class=el>
   *  Returns <code class=el>true </code>if this is a BYE response.
   *  </p>
   * </video>
   */
  public boolean isBye() {
    if (type != BYE) {
      return false;
    }
    return true;
  }

  /**
   * <video class=el>
   *  Sets the type of the response.
   *  </p>
   * </video>
   */
  public void setType(int type) throws IllegalArgumentException {
    if (type < 0 || type > 4) {
      throw new IllegalArgumentException("Invalid IMAP response type.");
    }
    this.type = type;
  }

  /**
   * <video class=el>
   *  Accepts the text of the response. The text is not stored.
   *  </p>
   * </video>
   */
  public void setText(String text) {
    // The text is not stored.
  }
}
