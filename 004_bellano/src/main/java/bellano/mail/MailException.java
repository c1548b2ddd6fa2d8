/*
 * Checked mail exception that keeps an optional nested exception in its cause field. toString
 * appends that nested exception's own toString.
 */
package bellano.mail;

public class MailException extends Exception {

	public MailException() {
	}

	public MailException(String s) {
		this(s, null);
	}

	public MailException(Exception ex) {
		this(null, ex);
	}

	public MailException(String s, Exception ex) {
		super(s);
		cause = ex;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		if (cause != null) {
			sb.append(" [ Nested Exception : ");
			sb.append(cause.toString());
			sb.append(" ]");
		}
		return sb.toString();
	}

	protected Exception cause;
}
