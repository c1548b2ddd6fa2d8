package bellano.mail;

import bellano.stream.NullOutputStream;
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

/**
 * <video class=el>
 *  <p><b class=el>
 *  ImapConnection </b>is used for communicating with an IMAP host.
 *  </p>
 * </video>
 */
public class ImapConnection {

  /** <video class=el>The name of the host.</video>*/
  protected String host;

  /** <video class=el>The port number which the IMAP service is accessible on.</video>*/
  protected int port = 143;

  /** <video class=el>The communication socket.</video>*/
  protected Socket socket;

  /** <video class=el>The input stream reader.</video>*/
  protected BufferedReader reader;

  /** <video class=el>The output stream writer.</video>*/
  protected PrintWriter writer;

  /** <video class=el>The tag counter. It is used for generating the command tags.</video>*/
  protected int tagCounter;

  /**
   * <video class=el>
   *  Debug writer. All debug data is written into it. By default,
   *  the debug data is redirected to a null output stream so that the
   *  clients of this class won't be aware of the debugging mechanism.
   *  If you want to get debug information, attach a print writer
   *  to this member.
   *  </p>
   * </video>
   */
  protected PrintWriter debugWriter = new PrintWriter(new NullOutputStream());

  /**
   * <video class=el>
   *  Constructs an <b class=el>ImapConnection </b>object for handling a
   *  connection with the given IMAP host. The connection is controlled by
   *  the IMAP protocol, so the string <code class=el>host </code>must
   *  represent the name of the IMAP compatible host to which the connection
   *  will be established.
   *  </p>
   *  <p>
   *  <code class=el>host </code>can be a host name such as <code class=el>"mail.hotmail.com"</code>,
   *  or an IP address.
   *  </p>
   * </video>
   * @param <code class=el>host </code><video class=el>the name of the IMAP host</video>
   * @exception <video class=el>IllegalArgumentException </video>if <code class=el>host </code>name is <code class=el>null </code>or is empty</video>
   */
  public ImapConnection(String host) throws IllegalArgumentException {
    this(host, 143);
  }

  /**
   * <video class=el>
   *  Constructs an <b class=el>ImapConnection </b>object for handling a
   *  connection with the given IMAP host on the specifed service port. The connection is controlled by
   *  the IMAP protocol, so the string <code class=el>host </code>must
   *  represent the name of the IMAP compatible host to which the connection
   *  will be established.
   *  </p>
   *  <p>
   *  <code class=el>host </code>can be a host name such as <code class=el>"mail.hotmail.com"</code>,
   *  or an IP address.
   *  </p>
   * </video>
   * @param <code class=el>host </code><video class=el>the name of the IMAP host</video>
   * @param <code class=el>port </code><video class=el>the port number the IMAP service is accessible on</video>
   * @exception <video class=el>IllegalArgumentException </video>if <code class=el>host </code>name is <code class=el>null </code>or is empty
   *  or <code class=el>port </code>is not in the range of [0..65535]</video>
   */
  public ImapConnection(String host, int port) throws IllegalArgumentException {
    if (host == null || host.length() == 0) {
      throw new IllegalArgumentException("Invalid IMAP host name.");
    }
    if (port < 0 || port > 65535) {
      throw new IllegalArgumentException("Invalid IMAP service port.");
    }
    this.host = host;
    this.port = port;
  }

  /**
   * <video class=el>
   *  Each IMAP dialog printed to the debug output by this class since the
   *  invocation of <code class=el>setDebugWriter </code>method
   *  will be redirected to the given <code class=el>writer </code>object.
   *  </p>
   * </video>
   * <p class=in><video class=el>The <code class=el>writer </code>object where the dump is printed to</video></p>
   */
  public void setDebugWriter(PrintWriter debugWriter) throws IllegalArgumentException {
    if (debugWriter == null) {
      throw new IllegalArgumentException("debugWriter == null");
    }
    this.debugWriter = debugWriter;
  }

  /**
   * <video class=el>
   *  Starts the IMAP session for this connection. Establishes the connection
   *  with the IMAP host and reads the greeting of the host.
   *  </p>
   * </video>
   * <p class=in><video class=el>MailException </video>if an error occurs during the communication with the IMAP host</p>
   */
  public void start() throws MailException {
    connect();
    tagCounter = 0;
    ImapResponse response;
    try {
      response = readResponse();
    } catch (MailException e) {
      disconnect();
      throw e;
    }
    if (response.isBye()) {
      disconnect();
      throw new MailException();
    }
  }

  /**
   * <video class=el>
   *  Authentication with the given username and password.
   *  The password should be clear text.
   *  </p>
   * </video>
   * <p class=in><video class=el>user </video>the user name to authenticate with</p>
   * <p class=in><video class=el>password </video>the password to use</p>
   * <p class=in><video class=el>MailException </video>if an error occurs during the communication with the IMAP host
   *  or the login process failed</p>
   */
  public void login(String user, String password) throws MailException {
    checkStatus(sendCommand(new StringBuffer("LOGIN ").append(quote(user)).append(" ").append(quote(password)).toString()));
  }

  /**
   * <video class=el>Returns the value as an IMAP quoted string.</video>
   */
  private static String quote(String value) throws MailException {
    if (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
      throw new MailException("Invalid character in login data.");
    }
    StringBuffer buffer = new StringBuffer("\"");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\' || c == '"') {
        buffer.append('\\');
      }
      buffer.append(c);
    }
    return buffer.append('"').toString();
  }

  /**
   * <video class=el>Logs out and ends the session.</video>
   */
  public void logout() throws MailException {
    sendCommand("LOGOUT");
    disconnect();
  }

  /**
   * <video class=el>Establishes the connection with Imap host.</video>
   */
  protected void connect() throws MailException {
    try {
      debug(new StringBuffer("Connecting to IMAP host: ").append(host).append(" on port: ").append(port).toString());
      socket = new Socket(host, port);
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "8859_1"));
      writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "8859_1")));
      debug("Connection established.");
    } catch (UnknownHostException e) {
      debug(new StringBuffer("Connection failed. The host: ").append(host).append(" is unknown.").toString());
      e.printStackTrace(debugWriter);
      throw new MailException(e);
    } catch (UnsupportedEncodingException e) {
      // This exception should not occur, because the 8859_1
      // encoding is always supported.
    } catch (IOException e) {
      debug("An I/O error occured during the connecting process.");
      e.printStackTrace(debugWriter);
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException ei) {
          // the input/output stream might already
          // be closed, we don't need to do anything here
        }
      }
      throw new MailException(e);
    }
  }

  /**
   * <video class=el>Closes the connection and the stream readers.</video>
   */
  protected void disconnect() {
    debug(new StringBuffer("Disconnecting from IMAP host: ").append(host).toString());
    try {
      socket.close();
    } catch (IOException e) {
      // The socket should always be valid.
      // If it is not, just ignore the fault.
    }
    try {
      reader.close();
    } catch (IOException e) {
      // Ignored, the connection is being closed anyway.
    }
    writer.close();
    socket = null;
    reader = null;
    writer = null;
  }

  /**
   * <video class=el>Reads response from Imap host.</video>
   */
  protected ImapResponse readResponse() throws MailException {
    String line;

    try {
      line = reader.readLine();
      if (line != null) {
        debug(new StringBuffer("S: ").append(line).toString());
      }
      else {
        throw new MailException("EOF");
      }
      StringTokenizer tokenizer = new StringTokenizer(line);
      if (tokenizer.countTokens() < 2) {
        throw new MailException();
      }
      String tag = tokenizer.nextToken();
      String type = tokenizer.nextToken();
      String text = null;
      int typeId = 0;
      if (tokenizer.hasMoreTokens()) {
        text = line.substring(line.indexOf(type) + type.length());
      }

      // Determining the type of the response.
      if (type.equals("OK")) {
        typeId = ImapResponse.OK;
      }
      else if (type.equals("NO")) {
        typeId = ImapResponse.NO;
      }
      else if (type.equals("BAD")) {
        typeId = ImapResponse.BAD;
      }
      else if (type.equals("BYE")) {
        typeId = ImapResponse.BYE;
      }
      else {
        if(text == null) {
          text = type;
        }
        else {
          text = new StringBuffer(type).append(" ").append(text).toString();
        }
      }

      return new ImapResponse(tag, typeId, text);
    }
    catch (IOException e) {
      e.printStackTrace(debugWriter);
      throw new MailException(e);
    }
  }

  /**
   * <video class=el>
   *  Sends a command to the IMAP host and waits for a response.
   *  Returns an <code class=el>ImapResponse </code>array
   *  which contains the responses. The last member of the array
   *  is the tagged response or a BYE response.
   *  </p>
   * </video>
   */
  protected ImapResponse[] sendCommand(String command) throws MailException {
    boolean continues = true;
    ImapResponse response;
    Vector responses = new Vector();

    String tag = new StringBuffer("A").append(Integer.toString(tagCounter)).toString();
    writer.print(new StringBuffer(tag).append(" ").append(command).append("\r\n").toString());
    writer.flush();
    tagCounter++;
    // Credentials are not written to the debug output.
    debug(new StringBuffer("C: ").append(tag).append(" ").append(command.startsWith("LOGIN ") ? "LOGIN ****" : command).toString());
    while (continues) {
      response = readResponse();
      responses.addElement(response);
      if (response.isBye() || (response.isTagged() && response.getTag().equals(tag))) {
        continues = false;
      }
    }
    if (responses.isEmpty()) {
      return null;
    }

    // Copying the list into an array.
    ImapResponse[] responsesArray = new ImapResponse[responses.size()];
    responses.copyInto(responsesArray);
    return responsesArray;
  }

  /**
   * <video class=el>
   *  Checks whether the last response indicates fault.
   *  </p>
   * </video>
   */
  protected void checkStatus(ImapResponse[] responses) throws MailException {
    if (responses != null && responses.length > 0) {
      ImapResponse lastResponse = responses[responses.length - 1];
      if (lastResponse.isBad() || lastResponse.type == ImapResponse.NO) {
        throw new MailException();
      }
      if (lastResponse.isBye()) {
        disconnect();
        throw new MailException();
      }
    }
  }

  /**
   * <video class=el>Prints the message to debug output.</video>
   */
  protected void debug(String message) {
    debugWriter.println(message);
    debugWriter.flush();
  }
}
