/*
 * Mail exception for send failures. Its message and nested exception are stored in the inherited
 * fields.
 */
package bellano.mail;

public class MailSendException extends MailException {
	public MailSendException(String s) {
		this(s, null);
	}

	public MailSendException(Exception ex) {
		this(null, ex);
	}

	public MailSendException(String s, Exception ex) {
		super(s);
		cause = ex;
	}
}
