package bellano.mail;

/**
 *  Contains constants for some MIME header names.
 */
public interface MailHeaders
{   
	/**
	  * Represents the CC header name.
	  */
	public static final String CC = "Cc";
	
	/**
	  * Represents the Date header name.
	  */
	public static final String DATE = "Date";

	/**
	  * Represents the Errors-To header name.
	  */
	public static final String ERRORS_TO = "Errors-To";

	/**
	  * Represents the From header name.
	  */
	public static final String FROM = "From";

	/**
	  * Represents the In-Reply-To header name.
	  */
	public static final String IN_REPLY_TO = "In-Reply-To";

	/**
	  * Represents the Message-Id header name.
	  */
	public static final String MESSAGE_ID = "Message-Id";

	/**
	  * Represents the Return-Path header name.
	  */
	public static final String RETURN_PATH = "Return-Path";

	/**
	  * Represents the Received header name.
	  */
	public static final String RECEIVED = "Received";

	/**
	  * Represents the Reply-To header name.
	  */
	public static final String REPLY_TO = "Reply-To";

	/**
	  * Represents the Resent-Date header name.
	  */
	public static final String RESENT_DATE = "Resent-Date";

	/**
	  * Represents the Resent-From header name.
	  */
	public static final String RESENT_FROM = "Resent-From";

	/**
	  * Represents the Resent-Message-Id header name.
	  */
	public static final String RESENT_MESSAGE_ID = "Resent-Message-Id";

	/**
	  * Represents the Sender header name.
	  */
	public static final String SENDER = "Sender";

	/**
	  * Represents the Subject header name.
	  */
	public static final String SUBJECT = "Subject";

	/**
	  * Represents the To header name.
	  */
	public static final String TO = "To";
}
