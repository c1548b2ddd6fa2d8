/*
 * Name and value pair rendered as a header parameter string that starts with "; ". The name must
 * not be null. toHeaderString calls matches on the value, so the value must also be non-null by
 * then.
 */
package bellano.mail;

public class HeaderParameter {

	public HeaderParameter(String name, String value) {
		setName(name);
		setValue(value);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name == null)
			throw new IllegalArgumentException("name == null");
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return (new StringBuffer("HeaderParameter : [ ")).append(name).append(" = ").append(value).append(" ]").toString();
	}

	/**
	 * The value is quoted when it contains a space or a special character, for example
	 * "; filename = \"a b.txt\"".
	 */
	public String toHeaderString() {
		// The (?s) flag lets '.' match line breaks, so a special character after a newline still
		// causes the value to be quoted.
		if (value.matches("(?s).*[ ()<>@,;:\\\\\"/\\[\\]?=].*"))
			return (new StringBuffer("; ")).append(name).append(" = \"").append(value).append("\"").toString();
		else
			return (new StringBuffer("; ")).append(name).append(" = ").append(value).toString();
	}

	protected String name;
	protected String value;
}
