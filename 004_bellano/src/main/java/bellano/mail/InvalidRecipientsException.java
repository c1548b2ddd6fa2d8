/*
 * Send exception type for recipient problems; only the message is passed to the superclass.
 */
package bellano.mail;

import java.util.Vector;

public class InvalidRecipientsException extends MailSendException {

	public InvalidRecipientsException(String message, Vector validRecipients, Vector invalidRecipients) {
		super(message);
	}

}
