package bellano.mail;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

/**
 * Represents an e-mail message.
 */
public class Message{

  /**
   * Holds the charset to use for encoding some header values and the message content.
   */
	protected String charset;
	
	/**
	  * Represents the sender's email address.
	  */
	protected MailAddress from;
	
	/**
	  * Represents the recipients who will receive this e-mail, when it is sent.
	  */
	protected Vector toRecipients = new Vector();
	
	/**
	  * Represents recipients who are sent a CC from this e-mail.
	  */
	protected Vector ccRecipients = new Vector();
	
	/**
	  * The subject of the message.
	  */
	protected String subject;
	
	/**
	  * The content of the e-mail.
	  */
	protected MimePart content;

	/**
	  * Holds a list of supplied MIME headers.
	  */
	protected Vector headers = new Vector();
	
	/**
	  * Creates a new message.
	  */
	public Message() {
	}
	
	/**
	  * Creates a new message.
	  *
	  * @param charset A valid MIME character set.
	  */
	public Message(String charset) throws IllegalArgumentException {
		// Null is allowed and means no charset; the subject header is then given a null charset.
		setCharset(charset);
	}
	
	/**
	  * Gets the name of MIME character set to be used for encoding.
	  */
	public String getCharset() {
		return charset;
	}
	
	/**
	  * Sets the name of MIME character set to be used for encoding.
	  *
	  * @param charset A valid MIME character set.
	  */
	public void setCharset(String charset) throws IllegalArgumentException {
		// Null clears the charset. Any other name must be a key of the MIME-to-Java map, case as
		// given.
		if(charset != null && !MimeCharsets.isSupportedCharset(charset))
			throw new IllegalArgumentException("Invalid MIME charset : " + charset + ".");
		this.charset = charset;
	}
  
  /**
   * Returns the sender email address.
   * @return the sender email address.
   */
  public MailAddress getFrom(){
    return from;
  }
  
  /**
   * Sets the sender email address to a specified value.
   * @param from the sender email address to a specified value.
   */
	public void setFrom(MailAddress from){
		// Null is allowed; writeTo then omits From, Sender and Reply-To.
		this.from = from;
	}
	
	/**
	  * Adds a new recipient who will be sent a message.
	  *
	  * @param address The recipient's address.
	  */
	public void addTo(MailAddress address) throws IllegalArgumentException{
		if(address == null)
			throw new IllegalArgumentException("address == null");
		
		// Duplicates are kept; an address added twice is written twice.
		toRecipients.addElement(address);
	}
	
	/**
	  * Adds a new couple of recipients who will be sent a message.
	  *
	  * @param addresses The recipients' addresses.
	  */
	public void addTo(MailAddress[] addresses) throws IllegalArgumentException
	{
		if(addresses == null)
			throw new IllegalArgumentException("addresses == null");
		
		// A null element throws only after the earlier elements have been added.
		for(int i=0; i<addresses.length; i++)
			addTo(addresses[i]);
	}
	
	/**
	  * Removes a specified e-mail address from the list of primary recipients.
	  *
	  * @param address The e-mail address to be removed from the list of primary recipients.
	  */
	public void removeTo(MailAddress address) throws IllegalArgumentException
	{
		if(address == null)
			throw new IllegalArgumentException("address == null");
			
		// MailAddress does not override equals, so only the same instance is removed, and only its
		// first occurrence.
		toRecipients.removeElement(address);
	}
	
	/**
	  * Gets the primary recipients of this e-mail.
	  *
	  * @return An array of primary recipients of this e-mail or null if no primary recipients are set.
	  */
	public MailAddress[] getTo()
	{
		// Returns null, not an empty array, when there are no recipients.
		if(toRecipients.size() == 0)
			return null;
			
		MailAddress[] to = new MailAddress[toRecipients.size()];
		
		for(int i=0; i<to.length; i++)
			to[i] = (MailAddress)toRecipients.elementAt(i);
			
		return to;
	}
	
	/**
	  * Adds a new recipient who will be sent a copy of a message.
	  *
	  * @param address The recipient's address.
	  */
	public void addCc(MailAddress address) throws IllegalArgumentException
	{
		if(address == null)
			throw new IllegalArgumentException("address == null");
			
		ccRecipients.addElement(address);
	}
	
	/**
	  * Adds a new couple of recipients who will be sent a copy of a message.
	  *
	  * @param addresses The recipients' addresses.
	  */
	public void addCc(MailAddress[] addresses) throws IllegalArgumentException
	{
		if(addresses == null)
			throw new IllegalArgumentException("addresses == null");
		
		for(int i=0; i<addresses.length; i++)
			addCc(addresses[i]);
	}
	
	/**
	  * Removes a specified e-mail address from the list of CC recipients.
	  *
	  * @param address The e-mail address to be removed from the CC list.
	  */
	public void removeCc(MailAddress address) throws IllegalArgumentException
	{
		if(address == null)
			throw new IllegalArgumentException("address == null");
			
		ccRecipients.removeElement(address);
	}
	
	/**
	  * Gets the CC recipients of this e-mail.
	  *
	  * @return An array of CC recipients of this e-mail or null if no CC recipients are set.
	  */
	public MailAddress[] getCc()
	{
		if(ccRecipients.size() == 0)
			return null;
			
		MailAddress[] cc = new MailAddress[ccRecipients.size()];
		
		for(int i=0; i<cc.length; i++)
			cc[i] = (MailAddress)ccRecipients.elementAt(i);
			
		return cc;
	}
  
  /**
   * Returns the addresses of each recipient which will be sent a message.
   * @return the addresses of each recipient which will be sent a message.
   */
  public MailAddress[] getAllRecipients(){
    if(toRecipients.size() + ccRecipients.size() == 0)
      return null;
    
    // To addresses come first, then CC addresses, each in insertion order.
    MailAddress[] to = new MailAddress[toRecipients.size() + ccRecipients.size()];
    
    for(int i=0; i<toRecipients.size(); i++)
      to[i] = (MailAddress)toRecipients.elementAt(i);
      
    for(int i=0; i<ccRecipients.size(); i++)
      to[toRecipients.size() + i] = (MailAddress)ccRecipients.elementAt(i);
    return to;
  }
	
	/**
	  * Returns the subject of the e-mail message.
	  */
	public String getSubject(){
		return subject;
	}
	
	/**
	  * Sets the subject of this e-mail message.
	  *
	  * @param subject The subject to be set.
	  */
	public void setSubject(String subject){
		this.subject = subject;
	}
	
	/**
	  * Gets the content of this e-mail.
	  */
	public MimePart getContent(){
		return content;
	}
	
	/**
	  * Sets the content of this e-mail.
	  *
	  * @param content The e-mail's content.
	  */
	public void setContent(MimePart content){
		this.content = content;
	}
  
	/**
	  * Adds a new header to the e-mail's header list.
	  *
	  * @param header The new header.
	  */
	public void addHeader(MailHeader header) {
		if(header == null)
			throw new IllegalArgumentException("header == null");
		headers.addElement(header);
	}
	
	/**
	  * Deletes the specified header from list of headers.
	  *
	  * @param headerName The name of the header.
	  */
	public void removeHeader(String headerName) {
		if(headerName == null)
			throw new IllegalArgumentException("headerName == null");
		// Matches the name case-insensitively and removes only the first match.
		for(int i = 0; i < headers.size(); i++)
			if(((MailHeader)headers.elementAt(i)).getName().equalsIgnoreCase(headerName)) {
				headers.removeElementAt(i);
				break;
			}
	}
	
	/**
	  * Returns the number of headers which are currently set on this e-mail.
	  */
	public int getHeaderCount(){
		return headers.size();
	}
	
	/**
	  * Gets the header at a specified index.
	  *
	  * @param index The Index of the header in the header list.
	  */
	public MailHeader getHeader(int index) throws ArrayIndexOutOfBoundsException {
		return (MailHeader)headers.elementAt(index);
	}
	/**
	  * Gets the first header having the specified name from the header list.
	  *
	  * @param headerName The name of the header.
	  */
	public MailHeader getHeader(String headerName) {
		if(headerName == null)
			throw new IllegalArgumentException("headerName == null");
		for(int i = 0; i < headers.size(); i++)
			if(((MailHeader)headers.elementAt(i)).getName().equalsIgnoreCase(headerName))
				return (MailHeader)headers.elementAt(i);
		return null;
	}
	
	/**
	  * Sets the value of every header with specified name.
	  *
	  * @param headerName The name of the header.
	  * @param value The value of the header.
	  */
	public void setHeader(String headerName, String value) {
		if(headerName == null)
			throw new IllegalArgumentException("headerName == null");
		// Updates every match; adds nothing when no header has that name.
		for(int i = 0; i < headers.size(); i++)
			if(((MailHeader)headers.elementAt(i)).getName().equalsIgnoreCase(headerName))
				((MailHeader)headers.elementAt(i)).setValue(value);
	}
  
  /**
   * Writes the content of this message to a specified OutputStream.
   * @param gos the specified output stream.
   */
  public void writeTo(OutputStream gos) throws MailException{
    try{
      // At least one To or CC recipient and some content are required; otherwise MailException
      // with no cause.
      if(toRecipients.size() + ccRecipients.size() == 0 || content == null)
        throw new MailException();
      
      CRLFOutputStream os = new CRLFOutputStream(gos);
      // The date is the time of writing, not the time the message was built.
      os.writeHeader(new Header(MailHeaders.DATE, new RfcDateFormat().format(new Date())));
      
      if (from != null) {
        os.writeHeader(new Header(MailHeaders.FROM, from.getAddress()));
        // The same address is used for From, Sender and Reply-To.
        os.writeHeader(new Header(MailHeaders.SENDER, from.getAddress()));
        os.writeHeader(new Header(MailHeaders.REPLY_TO, from.getAddress()));
      }
      
			// An empty subject is treated like a missing one and not written.
			if (subject != null && subject.length() > 0)
				os.writeHeader(new MailHeader(MailHeaders.SUBJECT, subject, charset));
      
      if (toRecipients.size() > 0) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < toRecipients.size(); i++) {
          sb.append(((MailAddress)toRecipients.elementAt(i)).getAddress());
          // Separator between addresses, e.g. "a@x, b@y"; none after the last.
          if (toRecipients.size() - 1 != i)
            sb.append(", ");
        }
        os.writeHeader(new Header(MailHeaders.TO, sb.toString()));
      }
      if (ccRecipients.size() > 0) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ccRecipients.size(); i++) {
          sb.append(((MailAddress)ccRecipients.elementAt(i)).getAddress());
          if (ccRecipients.size() - 1 != i)
            sb.append(", ");
        }
        os.writeHeader(new Header(MailHeaders.CC, sb.toString()));
      }
      
      // The generated id is wrapped in angle brackets.
      os.writeHeader(new Header(MailHeaders.MESSAGE_ID, new StringBuffer("<").append(MessageIds.createId()).append(">").toString()));
      os.writeHeader(new Header(MimeHeaders.MIME_VERSION, "1.0"));
      
      for (int i = 0; i < headers.size(); i++)
        os.writeHeader((MailHeader)headers.elementAt(i));
      
      // No blank line is written here, so the content's own headers continue this header block;
      // gos is passed rather than the CRLF wrapper.
      content.writeTo(gos);
    }catch(IOException ex){
      throw new MailException(ex);
    }
  }
}
