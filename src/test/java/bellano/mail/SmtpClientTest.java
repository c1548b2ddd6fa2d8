/*
 * Sends a three-part message through SmtpClient to GreenMail and reads it back with Jakarta Mail,
 * both without login and with AUTH LOGIN. It also covers AUTH PLAIN, wrong passwords, sorting RCPT
 * replies into invalid and valid-unsent addresses, and an unknown host. The server, temporary
 * folder and attachment bytes are shared by all tests, and the mailboxes are emptied before each
 * test.
 */
package bellano.mail;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.icegreen.greenmail.util.GreenMail;

import jakarta.mail.Message.RecipientType;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

class SmtpClientTest {
	// The trailing space of the text must survive quoted-printable.
	static final String TEXT = "Grüße aus Zürich, the plans are attached. ";
	/**
	 * The leading dot has to survive the SMTP data phase, and the non-ASCII characters have to
	 * survive the charset, so the notes arrive byte for byte.
	 */
	static final String NOTES = ".a line that starts with a dot\r\nMaße: 3 m × 4 m\r\n";

	@TempDir
	static File dir;
	static GreenMail server;
	/**
	 * Filled with the values 0 to 255, so every possible byte has to pass through the binary
	 * attachment unchanged.
	 */
	static byte[] drawing = new byte[256];

	@BeforeAll
	static void startServer() {
		server = MailTestServer.start();
		for (int i = 0; i < drawing.length; i++)
			drawing[i] = (byte) i;
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@BeforeEach
	void emptyMailboxes() throws Exception {
		// waitForIncomingEmail counts every stored message, so leftovers from an earlier test
		// would satisfy it too early.
		server.purgeEmailFromAllMailboxes();
	}

	SmtpClient client() {
		return new SmtpClient("127.0.0.1", server.getSmtp().getPort());
	}

	/** The message as SendThread composes it. */
	MailMessage message() throws Exception {
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), NOTES.getBytes(StandardCharsets.UTF_8));
		File plan = new File(dir, "plan.dwf");
		Files.write(plan.toPath(), drawing);
		MailMessage message = new MailMessage("UTF-8");
		message.setFrom(new MailAddress("joe@example.com"));
		message.addTo(new MailAddress[] {new MailAddress("ann@example.com")});
		message.addCc(new MailAddress[] {new MailAddress("bob@example.com")});
		message.setSubject("Pläne für Mittwoch");
		bellano.mail.MimeMultipart body = new bellano.mail.MimeMultipart();
		body.addBodyPart(new MailText(TEXT, "UTF-8"));
		body.addBodyPart(new FilePart(notes, "notes.txt", "UTF-8"));
		body.addBodyPart(new FilePart(plan, "plan.dwf", "UTF-8"));
		message.setContent(body);
		return message;
	}

	@ParameterizedTest
	@ValueSource(booleans = {false, true})
	void sendsTheMessageToEachRecipient(boolean authLogin) throws Exception {
		SmtpClient client = client();
		// Null user and password mean no login is attempted, which is why isAuthenticated is
		// expected to equal authLogin.
		client.login(authLogin ? "joe" : null, authLogin ? "secret" : null);
		client.sendMessage(message());
		client.quit();

		assertEquals(authLogin, client.isAuthenticated());
		// One copy is stored per recipient, To and Cc, so two messages arrive, and each is checked
		// in full.
		assertTrue(server.waitForIncomingEmail(5000, 2));
		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(2, received.length);
		for (MimeMessage m : received) {
			assertEquals("joe@example.com", m.getFrom()[0].toString());
			assertEquals("ann@example.com", m.getRecipients(RecipientType.TO)[0].toString());
			assertEquals("bob@example.com", m.getRecipients(RecipientType.CC)[0].toString());
			assertEquals("Pläne für Mittwoch", m.getSubject());
			MimeMultipart parts = (MimeMultipart) m.getContent();
			assertEquals(3, parts.getCount());
			assertEquals(TEXT, parts.getBodyPart(0).getContent());
			MimeBodyPart notes = (MimeBodyPart) parts.getBodyPart(1);
			assertEquals("notes.txt", notes.getFileName());
			assertEquals(NOTES, new String(notes.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			MimeBodyPart plan = (MimeBodyPart) parts.getBodyPart(2);
			assertEquals("plan.dwf", plan.getFileName());
			// The .dwf attachment is expected to carry the type drawing/x-dwf.
			assertTrue(plan.isMimeType("drawing/x-dwf"));
			assertArrayEquals(drawing, plan.getInputStream().readAllBytes());
		}
	}

	@Test
	void aWrongPasswordEndsInTheLogInError() {
		assertThrows(MailTransportException.class, () -> client().login("joe", "wrong"));
	}

	/** The server offers LOGIN too; this client sees PLAIN alone. */
	SmtpClient plainClient() {
		return new SmtpClient("127.0.0.1", server.getSmtp().getPort()) {
			// The server's real EHLO reply is read first, and then the AUTH entry is overwritten,
			// so the client picks PLAIN.
			protected void sendEhlo() throws MailException {
				super.sendEhlo();
				extensions.put("AUTH", "PLAIN");
			}
		};
	}

	@Test
	void authPlainLogsInAndAWrongPasswordEndsInTheLogInError() throws Exception {
		SmtpClient client = plainClient();
		client.login("joe", "secret");
		assertTrue(client.isAuthenticated());
		client.quit();

		assertThrows(MailTransportException.class, () -> plainClient().login("joe", "wrong"));
	}

	@Test
	void aRecipientRejectedForGoodIsLoggedAsInvalidAndOneRefusedForNowAsValidUnsent() throws Exception {
		StringWriter log = new StringWriter();
		SmtpClient client = new SmtpClient("127.0.0.1", server.getSmtp().getPort()) {
			// Scripted replies for three RCPT commands: 250 accepts, 550 refuses for good, and 450
			// refuses for now.
			int[] replies = {250, 550, 450};
			int next;

			// Nothing is sent and replies come from the array, so the server plays no part in this
			// test.
			protected void sendCommand(String command) {
			}

			protected int readResponse() {
				return replies[next++];
			}
		};
		client.setDebugOut(new PrintWriter(log));
		MailAddress nobody = new MailAddress("nobody@example.com");
		MailAddress busy = new MailAddress("busy@example.com");
		client.sendRcptTo(new MailAddress[] {new MailAddress("ann@example.com"), nobody, busy});

		// Carriage returns are removed so the checks do not depend on the line separator
		// PrintWriter uses.
		String text = log.toString().replace("\r", "");
		assertTrue(text.contains("valid unsent addresses :\n" + busy + "\n"), text);
		assertTrue(text.contains("invalid addresses :\n" + nobody + "\n"), text);
	}

	@Test
	void anUnknownHostEndsInTheHostUnknownError() {
		// The .invalid top-level domain is reserved and never resolves, so the lookup always
		// fails.
		MailException e = assertThrows(MailException.class,
				() -> new SmtpClient("no-such-host.invalid", 25).login(null, null));
		assertEquals("Unknown mail server host: no-such-host.invalid", e.getMessage());
	}
}
