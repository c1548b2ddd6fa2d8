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

/**
 * <video class=el>
 *  <p><b class=el>
 *  Pop3Connection </b>is used for communicating with a POP3 host.
 *  </p>
 * </video>
 */
public class Pop3Connection {

  /** <video class=el>The name of the host.</video>*/
  protected String host;

  /** <video class=el>The port number which the POP3 service is accessible on.</video>*/
  protected int port = 110;

  /** <video class=el>The communication socket.</video>*/
  protected Socket socket;

  /** <video class=el>The input stream reader.</video>*/
  protected BufferedReader reader;

  /** <video class=el>The output stream writer.</video>*/
  protected PrintWriter writer;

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
   *  Constructs a <b class=el>Pop3Connection </b>object for handling a
   *  connection with the given POP3 host. The connection is controlled by
   *  the POP3 protocol, so the string <code class=el>host </code>must
   *  represent the name of the POP3 compatible host to which the connection
   *  will be established.
   *  </p>
   *  <p>
   *  <code class=el>host </code>can be a host name such as <code class=el>"mail.hotmail.com"</code>,
   *  or an IP address.
   *  </p>
   * </video>
   * <p class=in><video class=el>host </video>the name of the POP3 host</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if <code class=el>host </code>name is <code class=el>null </code>or is empty</p>
   */
  public Pop3Connection(String host) throws IllegalArgumentException {
    this(host, 110);
  }

  /**
   * <video class=el>
   *  Constructs a <b class=el>Pop3Connection </b>object for handling a
   *  connection with the given POP3 host on the specifed service port. The connection is controlled by
   *  the POP3 protocol, so the string <code class=el>host </code>must
   *  represent the name of the POP3 compatible host to which the connection
   *  will be established.
   *  </p>
   *  <p>
   *  <code class=el>host </code>can be a host name such as <code class=el>"mail.hotmail.com"</code>,
   *  or an IP address.
   *  </p>
   * </video>
   * <p class=in><video class=el>host </video>the name of the POP3 host</p>
   * <p class=in><video class=el>port </video>the port number the POP3 service is accessible on</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if <code class=el>host </code>name is <code class=el>null </code>or is empty
   *  or <code class=el>port </code>is not in the range of [0..65535]</p>
   */
  public Pop3Connection(String host, int port) throws IllegalArgumentException {
    if (host == null || host.length() == 0) {
      throw new IllegalArgumentException("Invalid POP3 host name.");
    }
    if (port < 0 || port > 65535) {
      throw new IllegalArgumentException("Invalid service port number.");
    }
    this.host = host;
    this.port = port;
  }

  /**
   * <video class=el>
   *  Each POP3 dialog printed to the debug output by this class since the
   *  invocation of <code class=el>setDebugWriter </code>method
   *  will be redirected to the given <code class=el>writer </code>object.
   *  </p>
   * </video>
   * <p class=in><video class=el>writer </video>the <code class=el>writer </code>object where the dump is printed to</p>
   */
  public void setDebugWriter(PrintWriter writer) throws IllegalArgumentException {
    if (writer == null) {
      throw new IllegalArgumentException("debugWriter == null");
    }
    this.debugWriter = writer;
  }

  /**
   * <video class=el>
   *  Authentication with the given username and password.
   *  The password should be clear text.
   *  </p>
   * </video>
   * <p class=in><video class=el>user </video>the user name to authenticate with</p>
   * <p class=in><video class=el>password </video>the password to use</p>
   * <p class=in><video class=el>MailException </video>if an error occurs during the communication with the host
   *  or the login process failed</p>
   */
  public void login(String user, String password) throws MailException {
    Pop3Response response;

    connect();

    try {
      response = sendCommand(null);
      if (!response.ok) {
        disconnect();
        throw new MailException();
      }

      // Trying to authenticate
      if (user != null && password != null) {
        authenticate(user, password);
      }
    } catch (MailException e) {
      if (socket != null) {
        disconnect();
      }
      throw e;
    }
  }

  /**
   * <video class=el>
   *  Ends the POP3 session for this connection.
   *  </p>
   * </video>
   */
  public void quit() {
    if (writer == null) {
      return;
    }
    try {
      sendCommand("QUIT");
    } catch (MailException e) {
      // It does not matter here,
      // we will quit anyway
    }
    disconnect();
  }

  /**
   * <video class=el>Establishes the connection with POP3 host.</video>
   */
  protected void connect() throws MailException {
    try {
      debug(new StringBuffer("Connecting to POP3 host: ").append(host).append(" on port: ").append(port).toString());
      socket = new Socket(host, port);
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "8859_1"));
      writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "8859_1")));
      debug("Connection established.");
    } catch (UnknownHostException e) {
      e.printStackTrace(debugWriter);
      throw new MailException(e);
    } catch (UnsupportedEncodingException e) {
      // This exception should not occur, because the 8859_1
      // encoding is always supported.
    } catch (IOException e) {
      e.printStackTrace();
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
    debug(new StringBuffer("Disconnecting from POP3 host: ").append(host).toString());
    try {
      socket.close();
    } catch (IOException e) {
      // The socket should always be valid.
      // If it is not, just ignore the fault.
    }
    try {
      reader.close();
    } catch (IOException ei) {
      // Ignored, the connection is being closed anyway.
    }
    writer.close();
    socket = null;
    reader = null;
    writer = null;
  }

  /**
   * <video class=el>
   *  Authenticates the user: parameters are the account name and
   *  its password in clear text.
   *  </p>
   * </video>
   */
  protected void authenticate(String username, String password) throws MailException {
    Pop3Response response;
    response = sendCommand(new StringBuffer("USER ").append(username).toString());
    if (response.ok) {
      response = sendCommand(new StringBuffer("PASS ").append(password).toString());
      if (!response.ok) {
        disconnect();
        throw new MailException();
      }
    }
    else {
      disconnect();
      throw new MailException();
    }
  }

  /**
   * <video class=el>Sends command to POP3 host and reads the reply. A <code class=el>null </code>command only reads a reply.</video>
   */
  protected Pop3Response sendCommand(String command) throws MailException {
    String line;
    int index;
    try {
      if (command != null) {
        // The password is not written to the debug output.
        debug(new StringBuffer("C: ").append(command.startsWith("PASS ") ? "PASS ****" : command).toString());
        writer.print(new StringBuffer(command).append("\r\n").toString());
        writer.flush();
      }
      line = reader.readLine();

      if (line != null) {
        debug(new StringBuffer("S: ").append(line).toString());
      }
      else {
        throw new MailException("EOF");
      }

      String message = null;
      boolean ok;

      if (line.startsWith("+OK")) {
        ok = true;
      }
      else if (line.startsWith("-ERR")) {
        ok = false;
      }
      else {
        throw new MailException(new StringBuffer("Unexpected reply: ").append(line).toString());
      }

      if ((index = line.indexOf(' ')) != -1) {
        message = line.substring(index + 1);
      }
      return new Pop3Response(ok, message);
    }
    catch (IOException e) {
      e.printStackTrace(debugWriter);
      throw new MailException(e);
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
