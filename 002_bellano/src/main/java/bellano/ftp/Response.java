package bellano.ftp;

/**
 * Response fields and codes: Value Meaning 1xx Positive Preliminary reply 2xx
 * Positive Completion reply 3xx Positive Intermediate reply 4xx Transient
 * Negative Completion reply 5xx Permanent Negative Completion reply x0x Syntax
 * x1x Information x2x Connections x3x Authentication and accounting
 */
public class Response extends FtpReply {

	/**
	 * Start with a 1, indicates that the requested action is being initiated
	 * expect another reply before proceeding with a new command
	 */
	public static final int POSITIVE_PRELIMINARY_REPLY = 1;

	/**
	 * Start with a 2, indicates that the requested action has been successful
	 * may proceed with a new command
	 */
	public static final int POSITIVE_COMPLETION_REPLY = 2;

	/**
	 * Start with a 3, indicates that the command has been accepted, but the
	 * requested action is being held in abeyance, pending receipt of further
	 * information requested by the server
	 */
	public static final int POSITIVE_INTERMEDIATE_REPLY = 3;

	/**
	 * Start with a 4, indicates that the command was not accepted and the
	 * requested action did not occur, but the error condition is temporary and
	 * the action may be requested again
	 */
	public static final int TRANSIENT_NEGATIVE_REPLY = 4;

	/**
	 * Start with a 5, indicates that the command was not accepted and the
	 * requested action did not occur
	 */
	public static final int PERMANENT_NEGATIVE_REPLY = 5;

	/**
	 * Full response
	 */
	private int response;

	/**
	 * Full response as a string
	 */
	private String stringResponse;

	/**
	 * Create a response
	 * 
	 * @param resp
	 *            the response
	 * @param stringResp
	 *            the response as a string
	 */
	Response(int resp, String stringResp) {
		super(resp, stringResp);
		// Package-private: only bellano.ftp code creates responses.
		response = resp;
		stringResponse = stringResp;
	}

	/**
	 * Obtain response
	 * 
	 * @return response
	 */
	public int getResponse() {
		// Holds the full reply code. Its first digit matches the class constants, e.g. 550 / 100 =
		// 5, PERMANENT_NEGATIVE_REPLY.
		return response;
	}

	/**
	 * Set response
	 * 
	 * @param r
	 *            response
	 */
	public void setResponse(int r) {
		// Does not update the string form, so the two fields can disagree.
		response = r;
	}

	/**
	 * Obtain response as a string
	 * 
	 * @return response as a string
	 */
	public String getStringResponse() {
		return stringResponse;
	}

	/**
	 * Set response as a string
	 * 
	 * @param r
	 *            response as a string
	 */
	public void setStringResponse(String r) {
		// Does not update the numeric code.
		stringResponse = r;
	}

}
