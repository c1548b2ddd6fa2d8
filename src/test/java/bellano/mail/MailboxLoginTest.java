/*
 * Logs in and out of GreenMail's POP3 and IMAP servers, and checks that a wrong password or an
 * error greeting ends in MailException. One server is shared by every test: it is started before
 * all of them and stopped after.
 */
package bellano.mail;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

class MailboxLoginTest {
	static GreenMail server;

	@BeforeAll
	static void startServer() {
		server = MailTestServer.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@Test
	void pop3LogsInAndOut() throws Exception {
		// The ports were chosen dynamically, so they are read back from GreenMail.
		Pop3Connection pop3 = new Pop3Connection("127.0.0.1", server.getPop3().getPort());
		pop3.login("joe", "secret");
		pop3.quit();

		assertThrows(MailException.class,
				() -> new Pop3Connection("127.0.0.1", server.getPop3().getPort()).login("joe", "wrong"));
	}

	@Test
	void imapLogsInAndOut() throws Exception {
		ImapConnection imap = new ImapConnection("127.0.0.1", server.getImap().getPort());
		// IMAP needs start, which reads the greeting, before login can be called; the POP3 client
		// is used with login alone.
		imap.start();
		imap.login("joe", "secret");
		imap.logout();

		ImapConnection wrong = new ImapConnection("127.0.0.1", server.getImap().getPort());
		wrong.start();
		assertThrows(MailException.class, () -> wrong.login("joe", "wrong"));
	}

	@Test
	void imapLogsInWithAPasswordThatHoldsASpace() throws Exception {
		// The user added to the shared server makes the space in the password travel through to
		// the server intact.
		server.setUser("ann@example.com", "ann", "open sesame");
		ImapConnection imap = new ImapConnection("127.0.0.1", server.getImap().getPort());
		imap.start();
		imap.login("ann", "open sesame");
		imap.logout();
	}

	@Test
	void anErrorGreetingEndsInMailException() throws Exception {
		assertThrows(MailException.class,
				() -> new Pop3Connection("127.0.0.1", greetOnce("-ERR busy")).login("joe", "secret"));
		assertThrows(MailException.class,
				() -> new ImapConnection("127.0.0.1", greetOnce("* BYE busy")).start());
	}

	/** A server that greets one client with the given line and closes. */
	static int greetOnce(String greeting) throws IOException {
		// Port 0 picks a free port, the backlog is 1, and only the loopback address is bound.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// try-with-resources closes the socket and the listener after one greeting, so the
			// client reads that line and then reaches end of stream.
			try (ServerSocket l = listener; Socket s = l.accept()) {
				s.getOutputStream().write((greeting + "\r\n").getBytes());
			} catch (IOException e) {
				// the client sees the connection end
			}
		}).start();
		// The port is returned before the thread accepts; the client's connection waits in the
		// backlog until accept runs.
		return listener.getLocalPort();
	}
}
