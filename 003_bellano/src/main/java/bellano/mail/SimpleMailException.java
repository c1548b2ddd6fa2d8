package bellano.mail;

/**
 * This is a simple textual exception class for mail.
 */
public class SimpleMailException extends MailException
{

}
