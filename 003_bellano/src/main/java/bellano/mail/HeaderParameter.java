package bellano.mail;

/**
 * Represents a parameter in a MIME header.
 *
 * An example:<br>
 *   <code>Content-Type: text/html; <b>charset = "iso-8859-1"</b></code>
 */
public class HeaderParameter{
	protected String name;
	protected String value;
	
	/**
	  * Creates a new header parameter.
	  *
	  * @param name The name of the parameter.
	  * @param value The value of the parameter.
	  */
	public HeaderParameter(String name, String value) {
		// Both values go through the setters, so the null check on the name also applies here.
		setName(name);
		setValue(value);
	}
	
	/**
	  * Gets the name of this parameter.
	  */
	public String getName() {
		return name;
	}
	
	/**
	  * Sets the name of this parameter.
	  *
	  * @param name The name of the parameter.
	  */
	public void setName(String name) {
		if (name == null)
			throw new IllegalArgumentException("name == null");
		
		this.name = name;
	}
	
	/**
	  * Gets the value of this parameter.
	  */
	public String getValue() {
		return value;
	}
	
	/**
	  * Sets the value of this parameter.
	  *
	  * @param value The value of the parameter.
	  */
	public void setValue(String value) {
		// Null is accepted here, but toHeaderFormat calls indexOf on the value and so needs it
		// non-null.
		this.value = value;
	}
	
	/**
	  * Returns the <code>String</code> representation of this object.
	  */
	public String toString() {
		// Debug form, for example "HeaderParameter : [ charset = iso-8859-1 ]". This is not the
		// header syntax; use toHeaderFormat for that.
		return new StringBuffer("HeaderParameter").append(" : [ ").append(name).append(" = ").append(value).append(" ]").toString();
	}
	
	/**
	  * Returs the parameter in the format it should be written in a header.
	  *
	  * @return A <code>String</code> representation of the parameter formatted to be written in a MIME header. The format of which is the following:<br>
	  * <code>; <name> = <value></code>
	  */
	public String toHeaderFormat() {
		// Check if the value needs to be enclosed in quotes.
		if(value.matches("(?s).*[ ()<>@,;:\\\\\"/\\[\\]?=].*"))
			return new StringBuffer("; ").append(name).append(" = \"").append(value).append("\"").toString();
		else
			return new StringBuffer("; ").append(name).append(" = ").append(value).toString();
	}
}
