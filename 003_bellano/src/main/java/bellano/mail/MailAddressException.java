package bellano.mail;

/**
 * An exception thrown to indicate that an error occured during
 * setting e-mail addresses as FROM, TO or CC.
 *
 */
public class MailAddressException extends MailException{
	
	/**
	 * Empty means no address is known; toString then leaves out the address part.
	 */
	protected String address = "";
	
	public MailAddressException(){
	}
	
	/**
	  * Creates a new exception for a specified invalid address.
	  *
	  * @param address The invalid address.
	  */
	public MailAddressException(String address){
		this.address = address;
	}
	
	/**
	  * Gets the address that caused this exception. 
	  *
	  * @return The address that caused this exception.
	  */
	public String getAddress(){
		return address;
	}
	
	/**
	  * Returns the exception in <code>String</code> format.
	  */
	public String toString(){
		// With address "x" this gives "MailAddressExceptioninvalid address = x".
		return new StringBuffer("MailAddressException").append(address.length() != 0 ? ("invalid address = ") + address : "").toString();
	}
}
