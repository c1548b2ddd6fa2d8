package bellano.ftp;

/**
 * Illegal state exception. Raised when a command is issued that cannot currently be executed.
 */
public class FTPIllegalStateException extends FTPException {

	public FTPIllegalStateException() {
		// Creates the exception without a detail message.
		super(null);
	}

	public FTPIllegalStateException(String s) {
		super(s);
	}
}
