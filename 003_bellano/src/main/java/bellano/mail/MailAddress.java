package bellano.mail;

/**
 * This class represents a mail address in an e-mail message.
 *
 */
public class MailAddress{
	
	protected String address;
	
	/**
	  * Construcns a new <code>MailAddress</code> instance with a specified address.
	  *
	  * @param address The e-mail address used for construction.
	  */
	public MailAddress(String address) throws MailAddressException{
		setAddress(address);
	}
	
  /**
   * Returns the mail address of this object.
   * @return the mail address of this object.
   */
  public String getAddress(){
    return address;
  }
  
	/**
	  * Sets the address of this object.
	  *
	  * @param address The e-mail address to set.
	  */
	public void setAddress(String address) throws MailAddressException {
		// A null address throws IllegalArgumentException; a malformed one throws
		// MailAddressException and leaves the old address in place.
		if(address == null)
			throw new IllegalArgumentException("address == null");
			
		if(!isValidAddress(address))
			throw new MailAddressException(address);
			
		this.address = address;
	}
	
	/**
	  * Returns the <code>String</code> representation of this object.
	  */
	public String toString(){
		return new StringBuffer("MailAddress").append(" : [ ").append(address).append(" ]").toString();
	}
	
	/**
	  * An address is considered valid if it contains an '@' character and no line break characters.
	  */
	protected boolean isValidAddress(String address){
		int index = -1;
		// Valid means non-null, no CR or LF, and an '@' anywhere, so "a@" passes. A CR or LF would
		// end the header line written by Message.writeTo.
		if(address != null && address.indexOf('\r') == -1 && address.indexOf('\n') == -1 && (index = address.indexOf("@")) != -1){
			address.substring(0, index);
			address.substring(index + 1);
			return true;
		}
		
		return false;
	}
}
