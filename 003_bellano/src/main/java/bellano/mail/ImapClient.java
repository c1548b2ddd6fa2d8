/*
 * Speaks the client side of IMAP over a plain socket: open connects and reads the server greeting,
 * login and logout send tagged commands, and each server line is parsed into an ImapResponse.
 * sendTaggedCommand writes a tag built from tagCounter, then reads lines through readResponse
 * until the matching tagged line or a BYE arrives, and checkResponse judges only the last of them.
 * socket, reader and writer are shared by every call, so open must succeed before any command, and
 * disconnect leaves them null. Traffic in both directions is echoed to debugWriter, with LOGIN
 * arguments masked.
 */
package bellano.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;
import bellano.nullio.NullOutputStream;

public class ImapClient {

	public static final int DEFAULT_PORT = 143;

	/**
	 * Status words that readResponse compares, case-sensitively through equals, against the second
	 * token of each server line.
	 */
	public static final String OK_STATUS = "OK";
	public static final String NO_STATUS = "NO";
	public static final String BAD_STATUS = "BAD";
	public static final String BYE_STATUS = "BYE";

	public static final String CMD_LOGIN = "LOGIN";
	public static final String CMD_LOGOUT = "LOGOUT";

	protected String host;
	protected int port = DEFAULT_PORT;

	protected Socket socket;
	protected BufferedReader reader;
	protected PrintWriter writer;

	/**
	 * Counter behind the command tags; open resets it so the first command of a session is tagged
	 * A0, and sendTaggedCommand increments it after each write.
	 */
	protected int tagCounter;

	/**
	 * Defaults to a writer over a NullOutputStream, and setDebugWriter rejects null, so logDebug
	 * can print without a null check.
	 */
	protected PrintWriter debugWriter = new PrintWriter(new NullOutputStream());

	public ImapClient(String host) throws IllegalArgumentException {
		this(host, DEFAULT_PORT);
	}

	public ImapClient(String host, int port) throws IllegalArgumentException {
		if (host == null || host.length() == 0) {
			throw new IllegalArgumentException("Invalid IMAP host name.");
		}

		// Ports outside 0..65535 are rejected here rather than at connect time; 0 still passes.
		if (port < 0 || port > 65535) {
			throw new IllegalArgumentException("Invalid IMAP service port.");
		}

		this.host = host;
		this.port = port;
	}

	public PrintWriter getDebugWriter() {
		return debugWriter;
	}

	public void setDebugWriter(PrintWriter writer) throws IllegalArgumentException {
		if (writer == null) {
			throw new IllegalArgumentException("debugWriter == null");
		}

		debugWriter = writer;
	}

	public void open() throws MailException {
		connect();

		// Reset after connect so a reopened client starts again at tag A0.
		tagCounter = 0;

		ImapResponse greeting;
		// The server speaks first; if reading its greeting fails, the new socket is closed before
		// rethrowing so no half-open connection stays in the fields.
		try {
			greeting = readResponse();
		} catch (MailException e) {
			disconnect();
			throw e;
		}

		// A BYE greeting means the server refuses the session, so the connection is dropped and
		// open fails.
		if (greeting.isBye()) {
			disconnect();
			throw new MailException();
		}
	}

	public void login(String username, String password) throws MailException {
		// Both arguments go through quoteString, so a name or password with spaces or quotes stays
		// one IMAP string; checkResponse then turns a NO, BAD or BYE final line into a
		// MailException.
		ImapResponse[] responses = sendTaggedCommand(CMD_LOGIN + " " + quoteString(username) + " " + quoteString(password));
		checkResponse(responses);
	}

	// formats a value as an IMAP quoted string
	private static String quoteString(String value) throws MailException {
		// String.valueOf turns a null value into the text null rather than failing.
		String s = String.valueOf(value);
		StringBuffer buf = new StringBuffer(s.length() + 2);
		buf.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// CR, LF and NUL cannot appear inside an IMAP quoted string at all, so they are
			// refused instead of escaped.
			if (c == '\r' || c == '\n' || c == '\0') {
				throw new MailException("Invalid character in IMAP string.");
			}
			// Backslash and double quote get a backslash in front, so a"b is sent as "a\"b" with
			// the surrounding quotes.
			if (c == '\\' || c == '"') {
				buf.append('\\');
			}
			buf.append(c);
		}
		buf.append('"');
		return buf.toString();
	}

	public void authenticate(String mailbox, String mechanism) throws MailException {
	}

	public void logout() throws MailException {
		// The reply lines are read but not checked; disconnect runs whenever sendTaggedCommand
		// returns.
		sendTaggedCommand(CMD_LOGOUT);
		disconnect();
	}

	protected void connect() throws MailException {
		try {
			logDebug("Connecting to IMAP host: " + host + " on port: " + port);

  			// opening the socket connection
			socket = new Socket(host, port);

			// retrieving the socket streams
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "8859_1"));
			// ISO-8859-1 maps each byte to one char, so protocol bytes pass through the reader and
			// writer unchanged.
			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "8859_1")));

			logDebug("Connection established.");
		} catch (UnknownHostException e) {
			logDebug("Connection failed. The host: " + host + " is unknown.");
  			e.printStackTrace(debugWriter);
			throw new MailException(e);
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
  			logDebug("An I/O error occured during the connecting process.");
  			e.printStackTrace(debugWriter);

			// The socket is closed when it was created before a later stream setup step failed.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ev) {
				}
			}

			throw new MailException(e);
		}
	}

	/**
	 * Close failures are swallowed so every field is still cleared; open must have succeeded
	 * first, since socket, reader and writer are used without null checks.
	 */
	protected void disconnect() {
		logDebug("Disconnecting from IMAP host: " + host);

		try {
			socket.close();
		} catch (IOException e) {
		}

		try {
			reader.close();
		} catch (IOException e) {
		}

		writer.close();
		socket = null;
		reader = null;
		writer = null;
	}

	protected ImapResponse readResponse() throws MailException {
		try {
			String line = reader.readLine();
 			if (line != null) {
  				logDebug("S: " + line);

				// Whitespace tokenizing: the first token is the tag and the second the status
				// word.
				StringTokenizer stok = new StringTokenizer(line);

				// A line with fewer than two tokens, such as a bare "+", is treated as a protocol
				// error.
				if (stok.countTokens() >= 2) {
					String tag = stok.nextToken();
					String status = stok.nextToken();
					String text = null;

					if (stok.hasMoreTokens()) {
						// text keeps everything after the status word, leading space included; for
						// A0 OK LOGIN completed the tag is A0, the type TYPE_OK and the text "
						// LOGIN completed".
						text = line.substring(line.indexOf(status) + status.length());
					}

					int type = ImapResponse.TYPE_NONE;

					if (status.equals(OK_STATUS)) {
						type = ImapResponse.TYPE_OK;
					} else if (status.equals(NO_STATUS)) {
						type = ImapResponse.TYPE_NO;
					} else if (status.equals(BAD_STATUS)) {
						type = ImapResponse.TYPE_BAD;
					} else if (status.equals(BYE_STATUS)) {
						type = ImapResponse.TYPE_BYE;
					} else {
						// For untagged data such as * 3 EXISTS the second token is no status, so
						// the type stays TYPE_NONE and that token is put back in front of the
						// text.
						if (text == null) {
							text = status;
						} else {
							text = status + " " + text;
						}
					}

					return new ImapResponse(tag, type, text);
				} else {
					throw new MailException();
				}
			} else {
				// A null line means the server closed the stream.
				throw new MailException("EOF");
			}
		} catch (IOException e) {
			e.printStackTrace(debugWriter);
			throw new MailException(e);
		}
	}

	protected ImapResponse[] sendTaggedCommand(String command) throws MailException {
		// sending the tagged command
		String tag = "A" + Integer.toString(tagCounter);
		// IMAP lines end in CRLF on every platform, so the terminator is written explicitly
		// instead of using println.
		writer.print(tag + " " + command + "\r\n");
		writer.flush();
		// Incremented right after the write, so the next command gets a new tag even if reading
		// this reply fails.
		tagCounter++;

		// credentials of a LOGIN command are kept out of the debug log
		String shown = command.startsWith(CMD_LOGIN + " ") ? CMD_LOGIN + " ********" : command;
		logDebug("C: " + tag + " " + shown);

		// reading the response to the command
		boolean done = false;
		Vector responses = new Vector();
		while (!done) {
			ImapResponse response = readResponse();
			responses.addElement(response);

			// reaching the end of a connection
			if (response.isBye()) {
				done = true;
			}

			// success or failure
			if (response.isTagged()) {
				// Untagged lines and lines for other tags, including continuations tagged "+", are
				// collected but do not end the loop.
				if (response.getTag().equals(tag)) {
					done = true;
				}
			}
		}

		// response to the command
		if (responses.isEmpty()) {
			return null;
		} else {
			ImapResponse[] res = new ImapResponse[responses.size()];
			responses.copyInto(res);

			return res;
		}
	}

	protected void checkResponse(ImapResponse[] responses) throws MailException {
		if (responses != null && responses.length > 0) {
			// Only the last collected line is judged, which is either the command's tagged reply
			// or the BYE that stopped the read loop; OK and TYPE_NONE pass silently.
			ImapResponse response = responses[responses.length - 1];

			// check for session error
			if (response.isBad()) {
				throw new MailException();
			}

			// command failed
			if (response.isNo()) {
				throw new MailException();
			}

			// server shut down session
			if (response.isBye()) {
				// After BYE the socket is unusable, so it is closed before failing; BAD and NO
				// leave the session open.
				disconnect();
				throw new MailException();
			}
		}
	}

	protected void logDebug(String msg) {
		debugWriter.println(msg);
		debugWriter.flush();
	}

	/**
	 * One parsed server line: its tag (* for untagged, + for continuation, otherwise a command
	 * tag), a TYPE_ constant and the remaining text, which may be null.
	 */
	public static class ImapResponse {

		public static final int TYPE_NONE = 0;
		public static final int TYPE_OK = 1;
		public static final int TYPE_NO = 2;
		public static final int TYPE_BAD = 3;
		public static final int TYPE_BYE = 4;

		protected String tag;
		protected int type = TYPE_NONE;
		protected String text;

		public ImapResponse(String tag, String text) throws IllegalArgumentException {
			this(tag, TYPE_NONE, text);
		}

		public ImapResponse(String tag, int type, String text) throws IllegalArgumentException {
			setTag(tag);
			setType(type);
			setText(text);
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) throws IllegalArgumentException {
			if (tag == null || tag.length() == 0) {
				throw new IllegalArgumentException("Invalid tag.");
			}

			this.tag = tag;
		}

		/**
		 * Anything except "*" counts as tagged, continuation lines included.
		 */
		public boolean isTagged() {
			if (tag.equals("*")) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isUntagged() {
			return tag.equals("*");
		}

		public boolean isContinuation() {
			return tag.equals("+");
		}

		public boolean isOk() {
			if (type != TYPE_OK) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isNo() {
			if (type != TYPE_NO) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isBad() {
			if (type != TYPE_BAD) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isBye() {
			if (type != TYPE_BYE) {
				return false;
			} else {
				return true;
			}
		}

		public int getType() {
			return type;
		}

		public void setType(int type) throws IllegalArgumentException {
			// Accepted values are exactly TYPE_NONE through TYPE_BYE, 0 to 4.
			if (type < 0 || type > 4) {
				throw new IllegalArgumentException("Invalid IMAP response type.");
			}

			this.type = type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
