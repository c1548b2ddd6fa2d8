package bellano.mail;

/**
 * An SMTP reply other than the one expected, or an I/O error that ends the SMTP dialog.
 */
public class SmtpException extends MailException {

	public SmtpException(String s) {
		super(s);
	}

	public SmtpException(Exception ex) {
		super(ex);
	}
}
