package bellano.mail;

/**
 * <video class=el>
 *  <p><b class=el>
 *  ContentType </b>is a raw header, which is used for describing the contents
 *  of the content part of a mail message. This way the receiving
 *  side can be aware of the nature of the information included in
 *  the message. Contents are described in the media type of MIME.
 *  </p>
 * </video>
 */
public class ContentType extends RawHeader {

  /** <video class=el>Contains the type of the media.</video>*/
  protected String type;

  /** <video class=el>Contains the subtype of the media.</video>*/
  protected String subType;

  /** <video class=el>Contains the optional parameters of the media.</video>*/
  protected ParameterList params = new ParameterList();

  /** <video class=el>Updates the header value when the parameters change.</video>*/
  protected ContentTypeObserver paramsObserver = new ContentTypeObserver(this);

  /**
   * <video class=el>
   *  Constructor.
   * </video>
   */
  public ContentType() {
    super("Content-Type", null);
    params.addObserver(paramsObserver);
  }

  /**
   * <video class=el>
   *  Sets the value of the raw header. The value string is configured by determining the
   *  media type of the string in the form: <code class=el>&lt;type>/&lt;subType></code>.
   *  Invalid values are ignored.
   * </video>
   * <p class=in><video class=el>value </video>the string representation of the value of the header</p>
   */
  public void setValue(String value) {
    if (isValidMediaType(value)) {
      setPrimaryType(value.substring(0, value.indexOf('/')));
      setSubType(value.substring(value.indexOf('/') + 1));
    }
  }

  /**
   * <video class=el>
   *  Configures the type part of the value.
   *  Requires a non <code class=el>null </code>string.
   * </video>
   * <p class=in><video class=el>type </video>the new type string in the <code class=el>ContentType </code>header value</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if <code class=el>type </code>is <code class=el>null</code></p>
   */
  public void setPrimaryType(String type) {
    if (type == null) {
      throw new IllegalArgumentException("type == null");
    }
    this.type = type;
    updateValue();
  }

  /**
   * <video class=el>
   *  Configures the subType part of the value.
   *  Requires a non <code class=el>null </code>string.
   * </video>
   * <p class=in><video class=el>subType </video>the subtype part of the <code class=el>ContentType </code>header value</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if <code class=el>subType </code>is <code class=el>null</code></p>
   */
  public void setSubType(String subType) {
    if (subType == null) {
      throw new IllegalArgumentException("subType == null");
    }
    this.subType = subType;
    updateValue();
  }

  /**
   * <video class=el>
   *  Returns the parameter list of the <code class=el>ContentType</code> header.
   * </video>
   */
  public ParameterList getParameters() {
    return params;
  }

  /**
   * <video class=el>
   *  Returns the value of the <code class=el>ContentType </code>header.
   * </video>
   */
  public String getValue() {
    if (type == null || subType == null) {
      return null;
    }
    return value;
  }

  /**
   * <video class=el>
   *  Calculates the new content type string and sets it as the value of the
   *  raw header.
   * </video>
   */
  protected void updateValue() {
    value = new StringBuffer(String.valueOf(type)).append("/").append(subType).append(params.encode()).toString();
  }

  /**
   * <video class=el>
   *  Checks whether the value represents a valid Content-Type value,
   *  specially whether it contains exactly one <code class=el>'/' </code>
   *  character and not contains any character outside the set
   *  <code class=el>[A-Za-z0-9-_*]</code>
   * </video>
   * <p class=in><video class=el>media </video>the media type to check</p>
   * <p class=out><video class=el>Whether the media type string is valid</video></p>
   */
  protected boolean isValidMediaType(String media) {
    int slashCounter = 0;
    int pos = 0;
    for (int i = 0; i < media.length(); i++) {
      char c = media.charAt(i);
      if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '*') {
        continue;
      }
      if (c == '/') {
        slashCounter++;
        continue;
      }
      return false;
    }
    if (slashCounter != 1) {
      return false;
    }

    return true;
  }
}
