package bellano.reviewer.redline;

/**
 * A redline task step failed; the message is the text shown to the user.
 */
class RedlineException extends Exception
{
	public RedlineException()
	{
	}

	public RedlineException(String message)
	{
		super(message);
	}
}
