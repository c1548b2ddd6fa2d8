/*
 * Mail exception subtype for transport failures, with only a no-argument constructor.
 */
package bellano.mail;

public class MailTransportException extends MailException {
}
