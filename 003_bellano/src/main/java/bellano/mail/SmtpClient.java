/*
 * Drives one SMTP session over a socket: login connects and checks the 220 greeting, sends EHLO,
 * optionally authenticates with AUTH LOGIN or AUTH PLAIN, and falls back to HELO; sendMessage then
 * sends MAIL FROM, one RCPT TO per recipient and DATA, and quit ends the session. Each command
 * goes through sendCommand, and readResponse gathers the possibly multi-line reply into
 * lastResponse and returns its three-digit code, or -1 on failure. The EHLO reply fills the
 * extensions table that authenticate consults. connect sets socket and the stream fields,
 * closeConnection clears them, and sendMessage refuses to run while socket is null.
 */
package bellano.mail;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import bellano.nullio.NullOutputStream;
import bellano.util.LocalizedMessages;

public class SmtpClient {

	public static final String CMD_EHLO = "EHLO";
	public static final String CMD_HELO = "HELO";
	public static final String CMD_MAIL_FROM = "MAIL FROM:";
	public static final String CMD_RCPT_TO = "RCPT TO:";
	public static final String CMD_DATA = "DATA";

	public static final String CMD_RSET = "RSET";
	public static final String CMD_AUTH = "AUTH";
	public static final String CMD_QUIT = "QUIT";

	/**
	 * Shared bundle of the ID-ME- message texts; each instance starts with it and
	 * setResourceManager can swap it.
	 */
	private static LocalizedMessages RESOURCES = new LocalizedMessages("bellano.mail.resource.mail");

	protected LocalizedMessages resourceManager = RESOURCES;
	
	protected PrintWriter debugWriter = new PrintWriter(new NullOutputStream());

	protected String host;
	protected int port = 25;

	protected Socket socket;
	protected InputStream inputStream;
	protected LineReader responseReader;
	protected OutputStream outputStream;
	protected MessageWriter commandWriter;

	/**
	 * Full text of the latest reply, each reply line ending in a newline; sendCommandExpect uses
	 * it as the message of the exception it throws.
	 */
	protected String lastResponse;

	/**
	 * Keyword of each EHLO reply line, upper-cased, mapped to the rest of that line; 100 is only
	 * the initial capacity.
	 */
	protected Hashtable extensions = new Hashtable(100);
	/**
	 * Set by sendEhlo only on a 250 reply; login clears it first and sends HELO when it stays
	 * false.
	 */
	protected boolean ehloAccepted;
	protected boolean authenticated;

	// set while credentials are sent, so they are kept out of the debug log
	private boolean hideCommand;

	public SmtpClient(String host) {
		this(host, 25);
	}

	public SmtpClient(String host, int port) {
		if (host == null || host.length() == 0) {
			throw new IllegalArgumentException("invalid host: " + host);
		}

		if (port < 0 || port > 65535) {
			throw new IllegalArgumentException("invalid port: " + port);
		}

		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public LocalizedMessages getResourceManager() {
		return resourceManager;
	}

	public void setResourceManager(LocalizedMessages resManager) throws IllegalArgumentException  {
		if (resManager == null) {
			throw new IllegalArgumentException("resManager == null");
		}

		resourceManager = resManager;
	}

	public PrintWriter getDebugWriter() {
		return debugWriter;
	}

	public void setDebugWriter(PrintWriter debugOut) throws IllegalArgumentException {
		if (debugOut == null) {
			throw new IllegalArgumentException("debugOut == null");
		}

		debugWriter = debugOut;
	}

	public boolean login(String login, String pswd) throws MailException {
		connect();

		ehloAccepted = false;
		sendEhlo();

		// Authentication is tried only with a non-empty login and a non-null password; otherwise
		// the session stays unauthenticated.
		if (login != null && login.length() > 0 && pswd != null) {
			authenticate(login, pswd);
		}

		// HELO follows only when EHLO was refused; every failure before this point arrives as an
		// exception, so reaching the return always yields true.
		if (!ehloAccepted) {
			sendHelo();
		}

		return true;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void quit() throws MailException {
		// A session never opened, or already closed, has a null socket, so quit then does nothing;
		// the reply to QUIT is not read.
		if (socket != null) {
			sendCommand(CMD_QUIT);

			try {
				closeConnection();
			} catch (IOException e) {
				e.printStackTrace(debugWriter);
				throw new MailException(resourceManager.getString("ID-ME-001"), e);
			}
		}
	}

	public void sendMessage(Message message) throws MailException {
		if (message == null) {
			throw new IllegalArgumentException("message == null");
		}

		if (socket == null) {
			logDebug("Connection to the SMTP hasn't established yet!");
			logDebug("Invoke the connect method before send!");
			throw new MailException(resourceManager.getString("ID-ME-002"));
		}

		sendMailFrom(message.getFrom());
		sendRcptTo(message.getAllRecipients());
		// 354 invites the message text; the message writes itself to commandWriter, which wraps
		// the same outputStream that sendCommand uses.
		sendCommandExpect(CMD_DATA, 354);
		
		message.writeTo(commandWriter);
		
		// sendCommand appends CRLF, so this sends CRLF.CRLF, the end-of-data mark, and 250
		// confirms the server accepted the message.
		sendCommandExpect("\r\n.", 250);
	}

	protected void connect() throws MailException {
		try {
			socket = new Socket(host, port);

			// Both streams are buffered at 1024 bytes; sendCommand flushes after each command.
			inputStream = new BufferedInputStream(socket.getInputStream(), 1024);
			outputStream = new BufferedOutputStream(socket.getOutputStream(), 1024);

			responseReader = new LineReader(inputStream);
			commandWriter = new MessageWriter(outputStream);

			// An SMTP server opens with a 220 greeting; any other code, including -1 from a failed
			// read, closes the socket and clears the fields before failing.
			if (readResponse() != 220) {
				socket.close();

				socket = null;
				inputStream = null;
				outputStream = null;
				responseReader = null;
				commandWriter = null;

				logDebug("connect : failed to connect to host: " + host + " ,port: " + port);
				throw new MailException(resourceManager.formatMessage("ID-ME-003", new Object[] { host }));
			}

			logDebug("connect : connection established to host: " + host + " ,port: " + port);

		}
		catch(UnknownHostException e) {
			logDebug("connect : failed to connect to host: " + host + " ,port: " + port);
			
			e.printStackTrace(debugWriter);
			throw new MailException(resourceManager.formatMessage("ID-ME-004", new Object[] { host }), e);
		}
		catch(IOException e) {
			logDebug("connect : failed to connect to host: " + host + " ,port: " + port);
			e.printStackTrace(debugWriter);
			
			throw new MailException(resourceManager.formatMessage("ID-ME-003", new Object[] { host }), e);
		}
	}

	protected void closeConnection() throws IOException {
		try {
			socket.close();
		}
		catch(IOException e) {
			throw e;
		}
		finally {
			// The fields are cleared even when close throws, so later calls see the connection as
			// gone and quit becomes a no-op.
			socket = null;
			inputStream = null;
			outputStream = null;
			responseReader = null;
			commandWriter = null;
		}
	}

	protected void sendCommand(String command) throws MailException {
		// The masked text feeds both the normal and the failure log line, so a secret sent through
		// sendSecretExpect never reaches debugWriter from here.
		String shown = hideCommand ? "********" : command;
		logDebug("sendCommand - sent : " + shown);

		try {
			// Commands go out as ASCII bytes plus CRLF and are flushed, so the server has them
			// before readResponse blocks.
			outputStream.write(AsciiUtility.toBytes(command));
			outputStream.write('\r');
			outputStream.write('\n');
			outputStream.flush();
		}
		catch(IOException e) {
			logDebug("sendCommand : failed to send command : " + shown);
			
			e.printStackTrace(debugWriter);

			throw new MailException(resourceManager.getString("ID-ME-001"), e);
		}
	}

	protected int readResponse() {
		StringBuffer buffer = new StringBuffer();

		try {
			String line = null;
			// Reads lines until isLastResponseLine accepts one: 250-SIZE continues the reply and
			// 250 OK ends it; running out of input first returns -1.
			do {
				line = responseReader.readLine();
				if (line != null) {
					buffer.append(line).append("\n");
				}
			}
			while (line != null && !isLastResponseLine(line));

			if (line == null) {
				return -1;
			}
		}
		catch (IOException e) {
			logDebug("readResponse - failed - received : " + buffer.toString());

			e.printStackTrace(debugWriter);
			return -1; // indicating an error
		}

		lastResponse = buffer.toString();

		logDebug("readResponse - received : " + lastResponse);

		// get the response code
		if (lastResponse != null && lastResponse.length() > 3) {
			try {
				// The code is the first three characters of the first line, so a reply of 250-AUTH
				// PLAIN and then 250 OK parses to 250.
				return Integer.parseInt(lastResponse.substring(0, 3));
			}
			catch (NumberFormatException e) {
				// A reply that does not start with digits ends the session through quit before -1
				// is returned; a failing quit is ignored.
				try {
					quit();
				}
				catch (MailException mexc) {
				}

				return -1; // indicating an error
			}
		}

		return -1; // indicating an error
	}

	protected void sendCommandExpect(String command, int expectedCode) throws MailException {
		sendCommand(command);

		// Any other code, including -1, throws with the full reply text as the message.
		if (readResponse() != expectedCode) {
			throw new NestedMailException(lastResponse);
		}
	}

	// sends a command carrying credentials without writing it to the debug log
	private void sendSecretExpect(String secret, int expectedCode) throws MailException {
		// Reset in finally so a failed send cannot leave later commands masked in the log.
		hideCommand = true;
		try {
			sendCommandExpect(secret, expectedCode);
		}
		finally {
			hideCommand = false;
		}
	}

	protected boolean isLastResponseLine(String response) {
		if (response != null && response.length() > 4) {
			// A hyphen right after the three-digit code marks a continuation line; a line of four
			// or fewer characters never ends the reply.
			return response.charAt(3) == '-' ? false : true;
		}

		return false;
	}

	protected void sendHelo() throws MailException {
		String hostName = getLocalHostName();
		String hostAddr = getLocalHostAddress();

		// The name is replaced when missing or when it contains a space; then the local address
		// goes out as a bracketed literal, or localhost when even that is unknown.
		if (hostName == null || (hostName != null && hostName.indexOf(' ') != -1)) {
			hostName = (hostAddr != null) ? "[" + hostAddr + "]" : "localhost";
		}

		String cmd = CMD_HELO + " " + hostName;
		sendCommandExpect(cmd, 250);
	}

	protected void sendEhlo() throws MailException {
		String hostName = getLocalHostName();
		String hostAddr = getLocalHostAddress();

		if (hostName == null || (hostName != null && hostName.indexOf(' ') != -1)) {
			hostName = (hostAddr != null) ? "[" + hostAddr + "]" : "localhost";
		}

		String cmd = CMD_EHLO + " " + hostName;
		sendCommand(cmd);

		// A non-250 reply leaves ehloAccepted false and the extension table untouched, and
		// sendEhlo does not throw for it.
		if (readResponse() == 250) {
			ehloAccepted = true;

			BufferedReader reader = new BufferedReader(new StringReader(lastResponse));
			String line;

			try {
				while ((line = reader.readLine()) != null) {
					// Each line loses its four-character code prefix and splits at the first
					// space: 250-AUTH LOGIN PLAIN is stored as AUTH mapped to LOGIN PLAIN, and
					// 250-8BITMIME as 8BITMIME mapped to an empty string; the greeting line is
					// stored the same way under its first word.
					if (line.length() >= 4) {
						String ext = line.substring(4);

						int i = ext.indexOf(' ');
						String name = i != -1 ? ext.substring(0, i) : ext;
						String params = i != -1 ? ext.substring(i + 1) : "";

						extensions.put(name.toUpperCase(), params);
					}
				}
			}
			catch (IOException ignored) {
				ignored.printStackTrace(debugWriter);
			}
		}
	}

	protected void authenticate(String username, String password) throws MailException {
		logDebug("doAuth : checking whether 'AUTH' extension is supported...");
		// LOGIN is tried in preference to PLAIN when the server lists both.
		if (hasExtension(CMD_AUTH)) {
				// logging in with 'LOGIN'
				if (hasAuthMechanism("LOGIN")) {
					logDebug("doAuth : attempting to authenticate with 'LOGIN' mechanism...");
						try {
							sendCommandExpect("AUTH LOGIN", 334);
							// AUTH LOGIN takes the user name and then the password, each Base64
							// encoded and each answered by 334, with 235 meaning success.
							sendSecretExpect(Base64Encoder.encode(AsciiUtility.toBytes(username)), 334);
							sendSecretExpect(Base64Encoder.encode(AsciiUtility.toBytes(password)), 235);

							authenticated = true;
							logDebug("doAuth : authentication succeeded!");

						} catch (MailException mexc) {
							// Any failed step closes the connection, so after this exception the
							// client must log in again.
							mexc.printStackTrace(debugWriter);
							
							try {
								logDebug("doAuth : authentication failed!");
								closeConnection();
							} catch (IOException cexc) {
								throw new NestedMailException(cexc);
							}

							throw new SimpleMailException();
						}
			}
			// logging in with 'PLAIN'
			else if (hasAuthMechanism("PLAIN")) {
				logDebug("doAuth : attempting to authenticate with 'PLAIN' mechanism...");
					try {
						sendCommandExpect("AUTH PLAIN", 334);
						// PLAIN sends one Base64 token of NUL, user name, NUL, password, leaving
						// the authorization identity empty.
						sendSecretExpect(Base64Encoder.encode(
						AsciiUtility.toBytes("\000" + username + "\000" + password)), 235);
						
						authenticated = true;
						logDebug("doAuth : authentication succeeded!");
					} 
					catch (MailException mexc) {
						mexc.printStackTrace(debugWriter);

						try {
							logDebug("doAuth : authentication failed!");
							closeConnection();
						} catch (IOException cexc) {
							throw new NestedMailException(cexc);
						}

						throw new SimpleMailException();
					}
			}
			// unknown login mechanisms
			else {
				logDebug("doAuth : none of 'LOGIN' and 'PLAIN' authentication mechanism are supported by this host!");
				// With neither mechanism listed, login goes on without authenticating and
				// isAuthenticated stays false.
				return;
			}
		} else {
			logDebug("doAuth : 'AUTH' extension is not supported by this SMTP host!");
		}
	}

	protected void sendMailFrom(MailAddress addr) throws MailException {
		// A reply other than 250 aborts the send through the exception from sendCommandExpect.
		sendCommandExpect(CMD_MAIL_FROM + " " + formatAddress(addr), 250);
	}

	protected void sendRcptTo(MailAddress[] addresses) throws MailException {
		if (addresses == null) {
			throw new IllegalArgumentException("addresses == null");
		}

		Vector validSent = new Vector();
		Vector validUnsent = new Vector();
		Vector invalidAddresses = new Vector();

		for (int i = 0; i < addresses.length; i++) {
			// Each recipient gets its own RCPT TO, and its reply code decides which of the three
			// lists it joins instead of failing at once.
			sendCommand(CMD_RCPT_TO + formatAddress(addresses[i]));

			int replyCode = readResponse();
			switch (replyCode) {
				case 250: // OK
				case 251: // user not local, will forward
					validSent.addElement(addresses[i]);
					break;

				case 551: // user not local "retry with this path"
				case 553: // user name not allowed
				case 550: // no such user
				case 501: // syntax error
				case 503: // bad sequence of commands
					invalidAddresses.addElement(addresses[i]);
					break;

				case 552: // insufficient storage
				case 452: // too many recipients
				case 451: // error during processing
				case 450: // mailbox unavailable
					validUnsent.addElement(addresses[i]);
					break;

				default:
					// Saved before RSET, whose reply overwrites lastResponse.
					String response = lastResponse;
					sendCommandExpect(CMD_RSET, 250);

					logDebug("doRcptTo : unexpected reply code : " + replyCode);
					
					// On an unexpected code every recipient, already accepted ones included, is
					// reported as valid but unsent.
					validUnsent.removeAllElements();
					
					for (int j = 0; j < addresses.length; j++) {
						validUnsent.addElement(addresses[j]);
					}

					throw new SendFailedException(response, null, validUnsent);
			} // switch
		} // for

		if (validSent.size() > 0) {
			logDebug("doRcptTo : valid sent addresses :");

			for (int i = 0; i < validSent.size(); i++) {
				logDebug(validSent.elementAt(i).toString());
			}
		}

		if (validUnsent.size() > 0) {
			logDebug("doRcptTo : valid unsent addresses :");
			
			for (int i = 0; i < validUnsent.size(); i++) {
				logDebug(validUnsent.elementAt(i).toString());
			}
		}

		if (invalidAddresses.size() > 0) {
			logDebug("doRcptTo : invalid addresses :");
			
			for (int i = 0; i < invalidAddresses.size(); i++) {
				logDebug(invalidAddresses.elementAt(i).toString());
			}
		}

		// Only when no recipient was accepted is the transaction reset; if even RSET fails the
		// session is ended with quit, and the exception carries both the invalid and the deferred
		// recipients. With at least one accepted recipient the send continues and the rejected
		// ones are only logged.
		if (validSent.isEmpty()) {
			try {
				sendCommandExpect(CMD_RSET, 250);
			}
			catch (MailException mexc) {
				try {
					quit();
				}
				catch (MailException exc) {
				}
			}

			logDebug("doRcptTo : there is no valid e-mail address among the specified addresses.");
			
			throw new SendFailedException(resourceManager.getString("ID-ME-005"), invalidAddresses, validUnsent);
		}
	}

	protected String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	protected String getLocalHostAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private boolean hasExtension(String extension) {
		// Keys were upper-cased when stored, so the lookup ignores case.
		if (extensions.get(extension.toUpperCase()) == null) {
			return false;
		} else {
			return true;
		}
	}

	private boolean hasAuthMechanism(String mechanism) {
		String auth = (String) extensions.get("AUTH");
		if (auth == null) {
			return false;
		}

		// The AUTH parameters are split on whitespace and compared ignoring case, so auth plain
		// matches PLAIN.
		StringTokenizer st = new StringTokenizer(auth);
		String tk = null;
		while (st.hasMoreTokens()) {
			tk = st.nextToken();
			if (mechanism.equalsIgnoreCase(tk)) {
				return true;
			}
		}

		return false;
	}

	protected String formatAddress(MailAddress addr) {
		String address = addr.getAddress();

		// Brackets are added only when the address neither starts with < nor ends with >, so x
		// becomes <x> and <x> is left as it is.
		if (!address.startsWith("<") && !address.endsWith(">")) {
			address = "<" + address + ">";
		}

		return address;
	}

	protected void logDebug(String msg) {
		debugWriter.println(msg);
		debugWriter.flush();
	}
}
