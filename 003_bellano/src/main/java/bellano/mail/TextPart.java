package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Container class to encapsulate a text-part
 *
 */
public class TextPart extends MimePart{
  
  /**
   * Holds the text of this <code>TextPart</code>.
   */
  protected String text;
  
  /**
   * Constrcuts a new <code>TextPart</code> instance.
   */
  public TextPart(){
    // Every text part starts as text/plain.
    contentTypeHeader.setPrimaryType("text");
    contentTypeHeader.setSubType("plain");
  }
  
  /**
   * Constrcuts a new <code>TextPart</code> instance with a specified text.
   * @param text used for creating this entity.
   */
  public TextPart(String text){
    this();
    setText(text);
  }
  
	/**
	  * Creates a new <code>TextPart</code> instance.
	  *
	  * @param text The text.
	  * @param charset The character set to use. This should be a valid MIME character set.
	  */
	public TextPart(String text, String charset) {
		this();
		setText(text);
		// Applied after setText, which would otherwise leave the default charset in place.
		setCharset(charset);
	}
  
  /**
   * Returns the text of this entity.
   * @return the text of this entity.
   */
  public String getText(){
    return text;
  }
  
  /**
   * Sets the text of this entity. The encoding will be the default character encoding for MIME messages. 
   * If you want to set the charset then you have to use the 'setText(String text, String charset)' method.
   * Note that this method will not escape any character in the original string, thus leaving them as they were.
   * @param text the text of this entity.
   */
  public void setText(String text){
    this.text = text;
    // Resets the charset to the default even if one was set earlier.
    applyCharset(MimeCharsets.getDefaultMimeCharset());
  }
  
	/**
	  * Sets the text of this entity. The Content-Type header will have a 'charset' parameter with the encoding value set.
	  * Note that this method will not escape any character in the original string, thus leaving them as they were.
	  *
	  * @param text the text of this entity.
	  * @param charset the MIME character set to use, which must be a valid name of the character sets defined for MIME.
	  */
	public void setText(String text, String charset) {
		this.text = text; 
		applyCharset(charset);
	}
  
  /**
   * Returns the theoretically necessary Content-Transfer-Encoding for this entity.
   * @return the theoretically necessary Content-Transfer-Encoding for this entity.
   */
  public String getEncoding(){
    // Quoted-printable when special characters are under half the length. For 10 characters, 4
    // special gives quoted-printable (4 < 5) and 5 special gives base64.
    if(text == null || Base64Encoder.isAscii(text))
      return "7bit";
    else if(Base64Encoder.countSpecialChars(text) < text.length() / 2)
        return "quoted-printable";
      else
        return "base64";
  }
  
  /**
   * Writes thes heasders and the text of this entity to a specified uotput stream.
   * @param gos an output stream where to write the output.
   */
  public void writeTo(OutputStream gos) throws MailException{
    try{
      if(text != null){
      	String lCharset;
      	if(getCharset() != null)
      		lCharset = getCharset();
				else
					lCharset = MimeCharsets.getDefaultMimeCharset();
      	
      	// The charset parameter must be in place before super.writeTo writes the Content-Type
      	// header.
      	applyCharset(lCharset);    	
				super.writeTo(gos);	
				String encoding = getEncoding();
				OutputStream eos = null;
				// Setup the encoder.
				if(encoding.equals("7bit"))
				eos = gos;
				else if(encoding.equals("quoted-printable"))
				eos = new QPOutputStream(gos);
				else if(encoding.equals("base64"))
				eos = new Base64Stream(gos);
				// Write the text.
				if(eos != null)
				eos.write(text.getBytes(MimeCharsets.toJavaCharset(lCharset)));
				eos.flush();
				}
    }catch(IOException ex){
      // The IOException is not passed on as the cause.
      throw new MailException();
    }
  }
  
	/**
	  * Sets the name of the charset to be used in the content type header.
	  * Unsupported character sets are replaced by the default MIME character set in the header.
	  *
	  * @param charset The name of the character set to use.
	  */
	protected void applyCharset(String charset) {
		this.charset = MimeCharsets.isSupportedCharset(charset) ? charset : MimeCharsets.getDefaultMimeCharset();
		// An unsupported name is replaced by the default charset in the field as well, so the body
		// encoded in writeTo matches the charset shown in the header.
		if (MimeCharsets.isSupportedCharset(charset))
			contentTypeHeader.getParameters().setParameter("charset", charset);
		else
			contentTypeHeader.getParameters().setParameter("charset", MimeCharsets.getDefaultMimeCharset());
	}
  
}
