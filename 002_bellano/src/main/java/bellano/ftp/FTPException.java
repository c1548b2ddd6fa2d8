package bellano.ftp;

/**
 * FTP exception. Raised when a command fails, with the server's response when there was one.
 */
public class FTPException extends Exception {

	/**
	 * The server's response that caused the failure, or null.
	 */
	protected Response response;

	public FTPException() {
	}

	public FTPException(String s) {
		super(s);
	}

	public FTPException(String s, Response response) {
		super(s);
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
