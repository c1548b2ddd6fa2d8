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

/**
 * SmtpClient implements the client side of the Simple Mail Transfer Protocol
 * defined in RFC 821.
 * 
 */
public class SmtpClient {

    /**
     * Resource manager instance.
     */
    private static bellano.util.Messages RES_MANAGER = 
            new bellano.util.Messages("bellano.mail.resource.mail");

    /**
     * Resource manager reference field.
     */
    protected bellano.util.Messages resManager = RES_MANAGER;

    /**
     * The output stream, where the debug messages are printed to.
     */
    protected PrintWriter debugOut = new PrintWriter(
            new bellano.stream.NullOutputStream());

    /**
     * Host name of the SMTP server.
     */
    protected String host;

    /**
     * Port number of the SMTP server.
     */
    protected int port = 25;

    /**
     * The socket which is connected to the SMTP server.
     */
    protected Socket socket;

    /**
     * Byte InputStream originating from the opened socket.
     */
    protected InputStream socketInput;

    /**
     * Byte based line InputStream originating from the opened socket.
     */
    protected LineInputStream lineInput;

    /**
     * Byte OutputStream streaming data to the opened socket.
     */
    protected OutputStream socketOutput;

    /**
     * The byte OutputStream providing dot-stuffing for the writeTo method.
     */
    protected DotStuffingOutputStream dataOutput;

    /**
     * Stores the last reply from the SMTP server.
     */
    protected String lastReply;

    /**
     * List of ESMTP extensions that the remote SMTP server supports.
     */
    protected Hashtable extensions = new Hashtable(100);

    /**
     * Indicates whether the remote SMTP server accepted the EHLO greeting.
     */
    protected boolean extensionsSupported;

    /**
     * Indicates that this client was successfully authenticated.
     */
    protected boolean authenticated;

    /**
     * Keeps the text of the commands being sent out of the debug log.
     */
    private boolean hideCommandInLog;

    /**
     * Construct an SmtpClient object from the specified host name and port
     * number.
     * 
     * @param host
     *            Host name of the SMTP server.
     * @param port
     *            Port number of the SMTP server.
     * @exception IllegalArgumentException
     *                If host is null or invalid port number is specified.
     */
    public SmtpClient(String host, int port) {
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException(
                    new StringBuffer("invalid host: ").append(host).toString());
        }
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException(
                    new StringBuffer("invalid port: ").append(port).toString());
        }
        this.host = host;
        this.port = port;
    }

    /**
     * Set the resource manager to use for message translation.
     */
    public void setResourceManager(bellano.util.Messages resManager)
            throws IllegalArgumentException {
        if (resManager == null) {
            throw new IllegalArgumentException("resManager == null");
        }
        this.resManager = resManager;
    }

    /**
     * Set the output stream for printing the debug messages.
     * 
     * @param debugOut
     *            PrintWriter.
     */
    public void setDebugOut(PrintWriter debugOut) throws IllegalArgumentException {
        if (debugOut == null) {
            throw new IllegalArgumentException("debugOut == null");
        }
        this.debugOut = debugOut;
    }

    /**
     * Login to the connected SMTP server.
     * 
     * @param user
     *            Username, used for authentication.
     * @param password
     *            Password, used for authentication.
     * @return true.
     * @exception MailException
     *                If the connection, the greeting or the authentication
     *                fails.
     */
    public boolean login(String user, String password) throws MailException {
        openConnection();
        // echo "EHLO example.com"
        extensionsSupported = false;
        sendEhlo();
        if (user != null && user.length() > 0 && password != null) {
            authenticate(user, password);
        }
        if (!extensionsSupported) {
            sendHelo();
        }
        return true;
    }

    /**
     * Indicates whether this client was successfully authenticated.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Send a termination request to the connected SMTP server.
     * 
     * @exception MailException
     *                If termination request cannot be sent.
     */
    public void quit() throws MailException {
        if (socket != null) {
            sendCommand("QUIT");
            try {
                closeConnection();
            }
            catch (IOException e) {
                e.printStackTrace(debugOut);
                throw new MailException(resManager.getString("ID-ME-001"), e);
            }
        }
    }

    /**
     * Send the specified message on the argument list.
     * 
     * @param message
     *            Message to be sent without dot-stuffing.
     * @exception MailException
     *                If the mail can not be sent due to some problem.
     */
    public void sendMessage(MailMessage message) throws MailException {
        if (message == null) {
            throw new IllegalArgumentException("message == null");
        }
        if (socket == null) {
            logDebug("Connection to the SMTP hasn't established yet!");
            logDebug("Invoke the connect method before send!");
            throw new MailException(resManager.getString("ID-ME-002"));
        }

        // echo "MAIL FROM: <sender>"
        // echo "RCPT TO: <recipient>"
        sendMailFrom(message.getFrom());
        sendRcptTo(message.getAllRecipients());

        // echo "DATA"
        sendCommandExpectCode("DATA", 354);

        message.writeTo(dataOutput);

        // echo "."
        sendCommandExpectCode("\r\n.", 250);
    }

    /**
     * Open the connection to the SMTP server specified on the construction.
     * 
     * @exception MailException
     *                If the connection could not be established.
     */
    protected void openConnection() throws MailException {
        try {
            socket = new Socket(host, port);
            socketInput = new BufferedInputStream(socket.getInputStream(),
                    1024);
            socketOutput = new BufferedOutputStream(socket.getOutputStream(),
                    1024);
            lineInput = new LineInputStream(socketInput);
            dataOutput = new DotStuffingOutputStream(socketOutput);
            if (readResponse() != 220) {
                socket.close();
                socket = null;
                socketInput = null;
                socketOutput = null;
                lineInput = null;
                dataOutput = null;
                logDebug(new StringBuffer("connect : failed to connect to host: ").
                        append(host).
                        append(" ,port: ").
                        append(port).
                        toString());
                throw new MailException(resManager.getString("ID-ME-003",
                        new Object[] { host }));
            }
            logDebug(new StringBuffer("connect : connection established to host: ").
                    append(host).
                    append(" ,port: ").
                    append(port).
                    toString());
        }
        catch (UnknownHostException e) {
            logDebug(new StringBuffer("connect : failed to connect to host: ").
                    append(host).
                    append(" ,port: ").
                    append(port).
                    toString());
            e.printStackTrace(debugOut);
            throw new MailException(
                    resManager.getString("ID-ME-004", new Object[] { host }),
                    e);
        }
        catch (IOException e) {
            logDebug(new StringBuffer("connect : failed to connect to host: ").
                    append(host).
                    append(" ,port: ").
                    append(port).
                    toString());
            e.printStackTrace(debugOut);
            throw new MailException(
                    resManager.getString("ID-ME-003", new Object[] { host }),
                    e);
        }
    }

    /**
     * Closes the connection to the SMTP server.
     * 
     * @exception IOException
     *                If an exception occurs.
     */
    protected void closeConnection() throws IOException {
        try {
            socket.close();
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            socket = null;
            socketInput = null;
            socketOutput = null;
            lineInput = null;
            dataOutput = null;
        }
    }

    /**
     * Send the specified command to the SMTP server.
     * 
     * @param command
     *            The command sequence to be sent.
     * @exception MailException
     *                If an error occurs while sending the command.
     */
    protected void sendCommand(String command) throws MailException {
        String loggedCommand = hideCommandInLog ? "<hidden>" : command;
        logDebug(new StringBuffer("sendCommand - sent : ").append(loggedCommand).toString());
        try {
            socketOutput.write(AsciiUtility.getBytes(command));
            socketOutput.write(13);
            socketOutput.write(10);
            socketOutput.flush();
        }
        catch (IOException e) {
            logDebug(new StringBuffer("sendCommand : failed to send command : ").
                    append(loggedCommand).
                    toString());
            e.printStackTrace(debugOut);
            throw new MailException(resManager.getString("ID-ME-001"), e);
        }
    }

    /**
     * Read response from the server. Returns the first three digits of the reply.
     * 
     * @return The numeric value of the first three digits of reply, or -1 in
     *         case of an error.
     */
    protected int readResponse() {
        String line;
        StringBuffer buf = new StringBuffer();
        try {
            do {
                line = lineInput.readLine();
                if (line != null) {
                    buf.append(line).append("\n");
                }
            } while (line != null && !isLastResponseLine(line));
            if (line == null) {
                return -1;
            }
        }
        catch (IOException e) {
            logDebug(new StringBuffer("readResponse - failed - received : ").
                    append(buf.toString()).
                    toString());
            e.printStackTrace(debugOut);
            return -1;
        }
        String reply = buf.toString();
        lastReply = reply;
        logDebug(new StringBuffer("readResponse - received : ").append(reply).toString());
        if (reply != null && reply.length() > 3) {
            try {
                return Integer.parseInt(reply.substring(0, 3));
            }
            catch (NumberFormatException e) {
                try {
                    quit();
                }
                catch (MailException me) {
                    // ignored, the reply is reported as invalid anyway
                }
                return -1;
            }
        }
        return -1;
    }

    /**
     * Send the specified command to the SMTP server and receives the reply.
     * 
     * @param command
     *            The command sequence to be sent.
     * @param expectedCode
     *            The reply code expected from the server.
     * @exception MailException
     *                When:
     *                <UL>
     *                <LI>an error occurs while sending the command
     *                <LI>a non expected reply code is received
     *                <LI>receiving of the responsed is not possible due to a
     *                protocol failure
     *                </UL>
     */
    protected void sendCommandExpectCode(String command, int expectedCode)
            throws MailException {
        sendCommand(command);
        int code = readResponse();
        if (code != expectedCode) {
            throw new SmtpException(lastReply);
        }
    }

    /**
     * Sends a command carrying credentials, keeping its text out of the debug
     * log.
     */
    private void sendCredentialExpectCode(String command, int expectedCode)
            throws MailException {
        hideCommandInLog = true;
        try {
            sendCommandExpectCode(command, expectedCode);
        }
        finally {
            hideCommandInLog = false;
        }
    }

    /**
     * Determine whether the given line is the last line of a response from the
     * SMTP server.
     * 
     * @param line
     *            Response String.
     * @return true if the specified response is treated as the last line.
     */
    protected boolean isLastResponseLine(String line) {
        if (line == null || line.length() < 3) {
            return false;
        }
        if (line.length() > 3 && line.charAt(3) == '-') {
            return false;
        }
        return true;
    }

    /**
     * Send the initial 'HELO' greeting to the server. In cases where we cannot
     * obtain a usable host name for the local host, the local address in
     * brackets or 'localhost' is used instead.
     * 
     * @exception MailException
     *                If the connected SMTP server sends an error as a
     *                response to this first greeting, there is an unexpected
     *                problem with the server.
     */
    protected void sendHelo() throws MailException {
        // echo "HELO <local host>"
        String localHost = getLocalHostName();
        String localAddress = getLocalHostAddress();

        if (localHost == null || localHost != null && localHost.indexOf(32) != -1) {
            if (localAddress != null) {
                localHost = new StringBuffer("[").
                        append(localAddress).
                        append("]").
                        toString();
            }
            else {
                localHost = "localhost";
            }
        }
        sendCommandExpectCode(new StringBuffer("HELO ").append(localHost).toString(),
                250);
    }

    /**
     * Send the initial 'EHLO' greeting to the server. In cases where we cannot
     * obtain a usable host name for the local host, the local address in
     * brackets or 'localhost' is used instead.
     */
    protected void sendEhlo() throws MailException {
        String localHost = getLocalHostName();
        String localAddress = getLocalHostAddress();

        if (localHost == null || localHost != null && localHost.indexOf(32) != -1) {
            if (localAddress != null) {
                localHost = new StringBuffer("[").
                        append(localAddress).
                        append("]").
                        toString();
            }
            else {
                localHost = "localhost";
            }
        }

        sendCommand(new StringBuffer("EHLO ").append(localHost).toString());
        int code = readResponse();
        if (code != 250) {
            return;
        }
        extensionsSupported = true;
        BufferedReader in = new BufferedReader(new StringReader(lastReply));
        String line;
        try {
            while ((line = in.readLine()) != null) {
                if (line.length() >= 4) {
                    String extLine = line.substring(4);
                    int indx = extLine.indexOf(' ');
                    String extKeyword;
                    String extParams;

                    if (indx != -1) {
                        extKeyword = extLine.substring(0, indx);
                    }
                    else {
                        extKeyword = extLine;
                    }

                    if (indx != -1) {
                        extParams = extLine.substring(indx + 1);
                    }
                    else {
                        extParams = "";
                    }

                    extensions.put(extKeyword.toUpperCase(), extParams);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace(debugOut);
        }
    }

    /**
     * Do authentication (if required) on the client's behalf.
     * <P>
     * If the server returns with an error code for AUTH LOGIN or AUTH PLAIN,
     * the socket connection is closed, and a MailTransportException is
     * thrown.
     * 
     * @param user
     *            Username, used for authentication.
     * @param password
     *            Password, used for authentication.
     */
    protected void authenticate(String user, String password)
            throws MailException {
        logDebug("doAuth : checking whether 'AUTH' extension is supported...");
        if (isExtensionSupported("AUTH")) {
            if (isMechanismSupported("LOGIN")) {
                logDebug("doAuth : attempting to authenticate with 'LOGIN' mechanism...");
                try {
                    sendCommandExpectCode("AUTH LOGIN", 334);
                    sendCredentialExpectCode(
                            Base64Util.encode(AsciiUtility.getBytes(user)),
                            334);
                    sendCredentialExpectCode(
                            Base64Util.encode(AsciiUtility.getBytes(password)),
                            235);
                    authenticated = true;
                    logDebug("doAuth : authentication succeeded!");
                }
                catch (MailException e) {
                    e.printStackTrace(debugOut);
                    try {
                        logDebug("doAuth : authentication failed!");
                        closeConnection();
                    }
                    catch (IOException ee) {
                        throw new SmtpException(ee);
                    }
                    throw new MailTransportException();
                }
            }
            else if (isMechanismSupported("PLAIN")) {
                logDebug("doAuth : attempting to authenticate with 'PLAIN' mechanism...");
                try {
                    sendCommandExpectCode("AUTH PLAIN", 334);
                    sendCredentialExpectCode(
                            Base64Util.encode(AsciiUtility.getBytes(new StringBuffer("\0").
                                    append(user).
                                    append('\0').
                                    append(password).
                                    toString())),
                            235);
                    authenticated = true;
                    logDebug("doAuth : authentication succeeded!");
                }
                catch (MailException e) {
                    e.printStackTrace(debugOut);
                    try {
                        logDebug("doAuth : authentication failed!");
                        closeConnection();
                    }
                    catch (IOException ee) {
                        throw new SmtpException(ee);
                    }
                    throw new MailTransportException();
                }
            }
            else {
                logDebug("doAuth : none of 'LOGIN' and 'PLAIN' authentication mechanism are supported by this host!");
            }
        }
        else {
            logDebug("doAuth : 'AUTH' extension is not supported by this SMTP host!");
        }
    }

    /**
     * Send the MAIL FROM initiation block.
     * 
     * @param fromAddress
     *            Address of the sender.
     * @exception MailException
     *                If the connected SMTP server sends an error as a
     *                response to the MAIL FROM initiation block. This is
     *                generally the case when an invalid e-mail is sent.
     */
    protected void sendMailFrom(MailAddress fromAddress) throws MailException {
        String fromAddr = formatAddress(fromAddress);
        sendCommandExpectCode(
                new StringBuffer("MAIL FROM: ").append(fromAddr).toString(),
                250);
    }

    /**
     * Send the RCPT TO initiation block for the specified recipient addresses.
     * 
     * @param recipients
     *            Array of recipients.
     */
    protected void sendRcptTo(MailAddress[] recipients) throws MailException {
        if (recipients == null) {
            throw new IllegalArgumentException("addresses == null");
        }
        Vector ok = new Vector();
        Vector unsent = new Vector();
        Vector invalid = new Vector();
        String reason = null;
        for (int i = 0; i < recipients.length; i++) {
            String validAddr = formatAddress(recipients[i]);
            sendCommand(new StringBuffer("RCPT TO:").append(validAddr).toString());
            int code = readResponse();

            switch (code) {
                case 250:
                case 251:
                    ok.addElement(recipients[i]);
                    break;
                case 450:
                case 451:
                case 452:
                case 552:
                    unsent.addElement(recipients[i]);
                    break;
                case 501:
                case 503:
                case 550:
                case 551:
                case 553:
                    invalid.addElement(recipients[i]);
                    break;
                default:
                    // Unexpected reply code: reset the transaction and treat
                    // every recipient as unsent.
                    reason = lastReply;
                    sendCommandExpectCode("RSET", 250);

                    logDebug("doRcptTo : unexpected reply code : " + code);
                    unsent.removeAllElements();
                    for (int j = 0; j < recipients.length; j++) {
                        unsent.addElement(recipients[j]);
                    }
                    throw new InvalidRecipientsException(reason, null, unsent);
            }
        }

        if (ok.size() > 0) {
            logDebug("doRcptTo : valid sent addresses :");
            for (int i = 0; i < ok.size(); i++) {
                logDebug(ok.elementAt(i).toString());
            }
        }

        if (unsent.size() > 0) {
            logDebug("doRcptTo : valid unsent addresses :");
            for (int i = 0; i < unsent.size(); i++) {
                logDebug(unsent.elementAt(i).toString());
            }
        }

        if (invalid.size() > 0) {
            logDebug("doRcptTo : invalid addresses :");
            for (int i = 0; i < invalid.size(); i++) {
                logDebug(invalid.elementAt(i).toString());
            }
        }

        if (ok.isEmpty()) {
            try {
                sendCommandExpectCode("RSET", 250);
            }
            catch (MailException e) {
                try {
                    quit();
                }
                catch (MailException ee) {
                    // ignored, the recipients are reported as invalid anyway
                }
            }
            logDebug("doRcptTo : there is no valid e-mail address among the specified addresses.");
            throw new InvalidRecipientsException(
                    resManager.getString("ID-ME-005"), unsent, invalid);
        }
    }

    /**
     * Get the host name of the local host.
     */
    protected String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Get the IP address of the local host.
     */
    protected String getLocalHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Return true if the given extension is supported by the server.
     * 
     * @param keyword
     *            The given extension keyword.
     * @return true if the given extension is supported by the server.
     */
    private boolean isExtensionSupported(String keyword) {
        if (extensions.get(keyword.toUpperCase()) == null) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Return true if the given mechanism is supported by the server.
     * 
     * @param mechanism
     *            The given SASL mechanism.
     * @return true if the given mechanism is supported by the server.
     */
    private boolean isMechanismSupported(String mechanism) {
        String authList = (String) extensions.get("AUTH");
        if (authList == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(authList);
        String token = null;
        while (st.hasMoreTokens()) {
            token = st.nextToken();
            if (mechanism.equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Encloses the given address within angle brackets.
     */
    protected String formatAddress(MailAddress address) {
        String addr = address.getAddress();
        if (!addr.startsWith("<") && !addr.endsWith(">")) {
            return new StringBuffer("<").append(addr).append(">").toString();
        }
        return addr;
    }

    /**
     * Output the given debug message.
     * 
     * @param logData
     *            The String which must be logged.
     */
    protected void logDebug(String logData) {
        debugOut.println(logData);
        debugOut.flush();
    }
}
