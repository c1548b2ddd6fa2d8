/*
 * Drives the reviewer's e-mail tab against a local GreenMail server and against small SMTP peers
 * written by hand, checking the messages that arrive. openMailTab opens the page, selects tab 1,
 * shows the settings with toolbar button 3 and types the server's address into the settings. The
 * port goes into timeoutField, and later getTimeout is compared with that port. Toolbar button 0
 * sends, 1 removes the marked attachment and 2 adds a file. Errors are checked by waiting for
 * MessageDialog.current to show the resource text of a key, and the status by the text of the
 * status label.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import bellano.mail.MailTestServer;
import bellano.redline.RedLineLayer;
import bellano.reviewer.storage.PreferenceStore;
import bellano.reviewer.storage.TempFileManager;
import bellano.util.AppletRegistry;
import host.AppletHost;
import jakarta.mail.Message.RecipientType;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/** The e-mail tab of site/Reviewer.html, sending through GreenMail on 127.0.0.1 (POP3 110, IMAP 143). */
class MailTabTest extends HostedReviewerTest {
	/**
	 * Read later through getSmtp().getPort() instead of a fixed number; one test replaces this
	 * field with a server on other ports.
	 */
	GreenMail server = MailTestServer.start(0, 110, 143);

	@AfterEach
	void stopServer() {
		// Stops whichever server the field holds at the end, which may be a replacement started
		// during the test.
		server.stop();
	}

	/** Opens the reviewer, shows its e-mail tab and enters the server of the settings panel. */
	MailPanel openMailTab() throws Exception {
		Reviewer reviewer = openReviewer();
		reviewer.documentViewer.tabPanel.setSelectedIndex(1);
		MailPanel mail = reviewer.documentViewer.mailPanel;
		press(mail.toolbar, 3);
		mail.smtpPanel.nameField.setText("127.0.0.1");
		// The settings field named timeoutField holds the SMTP port in these tests.
		mail.smtpPanel.timeoutField.setText(Integer.toString(server.getSmtp().getPort()));
		return mail;
	}

	/** Chooses the catalog item, waits until the e-mail form holds it as its attachment and shows the form. */
	static void choose(MailPanel mail, String id, String attachment) throws Exception {
		// The catalog is a separate applet on the page, so it is found through AppletRegistry by
		// class name.
		click(((CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer")).treeView, id);
		// Waits until loading has finished and the attachment list holds exactly one item, the
		// expected attachment.
		waitFor(() -> mail.document.loadThread == null && mail.mailForm.getItemList().getItemCount() == 1
				&& mail.mailForm.getItemList().getItem(0).equals(attachment));
		mail.documentViewer.tabPanel.setSelectedIndex(1);
	}

	static void fill(MailPanel mail, String from, String to, String cc, String subject, String body) {
		mail.mailForm.fromField.setText(from);
		mail.mailForm.toField.setText(to);
		mail.mailForm.ccField.setText(cc);
		mail.mailForm.subjectField.setText(subject);
		mail.mailForm.bodyArea.setText(body);
	}

	/** Waits until the message dialog shows the text of the key, with the argument. */
	static void waitForError(String key, Object... arguments) throws Exception {
		// The text is built with the arguments and must match exactly, so a wrong argument fails
		// the wait just as a wrong key does.
		String text = DocumentViewer.resourceBundle.getString(key, arguments);
		waitFor(() -> MessageDialog.current != null && MessageDialog.current.messageArea.getText().equals(text));
	}

	static String status(MailPanel mail) {
		return ((Label) mail.statusLabel.getComponent(0)).getText();
	}

	static MimeBodyPart part(MimeMessage message, int index) throws Exception {
		// Part 0 is the body text, and the attachments follow from index 1 in list order.
		return (MimeBodyPart) ((MimeMultipart) message.getContent()).getBodyPart(index);
	}

	@Test
	void sendsTheOpenDrawingWithItsRedlinesAndThenTheOpenImage() throws Exception {
		MailPanel mail = openMailTab();
		expand(((CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer")).treeView, "Redlines: Ground floor plan");
		choose(mail, "R1853724594", "Ground floor plan #1.dwf");
		fill(mail, "joe@example.com", "ann@example.com; bob@example.com", "cy@example.com", "Marked plan", "See the marks.");
		press(mail.toolbar, 0);

		// GreenMail keeps one copy for each recipient, so two To addresses and one Cc address give
		// three received messages.
		waitFor(() -> server.getReceivedMessages().length == 3 && status(mail).equals("Message sent"));
		MimeMessage message = server.getReceivedMessages()[0];
		assertEquals("joe@example.com", ((InternetAddress) message.getFrom()[0]).getAddress());
		assertEquals("ann@example.com", ((InternetAddress) message.getRecipients(RecipientType.TO)[0]).getAddress());
		assertEquals("bob@example.com", ((InternetAddress) message.getRecipients(RecipientType.TO)[1]).getAddress());
		assertEquals("cy@example.com", ((InternetAddress) message.getRecipients(RecipientType.CC)[0]).getAddress());
		assertEquals("Marked plan", message.getSubject());
		assertEquals("See the marks.", part(message, 0).getContent());
		assertEquals("Ground floor plan #1.dwf", part(message, 1).getFileName());
		File copy = new File(TempFileManager.getTempDirectory(), "sent.dwf");
		// Writes the attachment into the temp folder so that RedLineLayer can read it back as a
		// drawing.
		part(message, 1).saveFile(copy);
		RedLineLayer sent = new RedLineLayer();
		assertTrue(sent.read(copy.toURI().toURL()));
		// The sent file must hold as many redlines as the open document, and more than none, so a
		// plain copy of the drawing without its marks would fail.
		assertEquals(((RedLineLayer) mail.document.getDrawingContainer().getDocument()).getRedLines().getShapeCount(),
				sent.getRedLines().getShapeCount());
		assertTrue(sent.getRedLines().getShapeCount() > 0);

		// Empties the mailboxes so that the next count of three belongs only to the second send,
		// which reuses the addresses still in the form.
		server.purgeEmailFromAllMailboxes();
		expand(((CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer")).treeView, "Images");
		choose(mail, "I2", "Colour legend.gif");
		press(mail.toolbar, 0);
		waitFor(() -> server.getReceivedMessages().length == 3);
		assertEquals("Colour legend.gif", part(server.getReceivedMessages()[0], 1).getFileName());
		// The image is sent byte for byte as the file in site/docs.
		assertArrayEquals(Files.readAllBytes(new File("site/docs/legend.gif").toPath()),
				part(server.getReceivedMessages()[0], 1).getInputStream().readAllBytes());
	}

	@Test
	void addsAFileAndTheCatalogsItemAndRemovesTheMarkedAttachment() throws Exception {
		MailPanel mail = openMailTab();
		File notes = new File(TempFileManager.getTempDirectory(), "notes.txt");
		Files.writeString(notes.toPath(), "Bring the plans.");
		// The file dialog is modal and blocks the thread that shows it, so the button is pressed
		// on the event thread while the test thread waits for the dialog.
		EventQueue.invokeLater(() -> press(mail.toolbar, 2));
		FileDialog[] dialog = new FileDialog[1];
		waitFor(() -> (dialog[0] = showing(FileDialog.class)) != null);
		dialog[0].setDirectory(notes.getParent());
		dialog[0].setFile(notes.getName());
		// Hiding the dialog ends its modal show with the directory and file set above, as if the
		// user had picked the file.
		dialog[0].setVisible(false);
		// The form already held one attachment, and the chosen file is added after it.
		waitFor(() -> mail.mailForm.getItemList().getItemCount() == 2);

		CatalogViewer catalog = (CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");
		// A press with the right button opens the catalog's popup menu on that row; menu item 2
		// attaches the item to the form.
		pressRow(catalog.treeView, "First floor plan", 60, InputEvent.BUTTON3_MASK);
		MenuItem attach = catalog.popupMenu.getItem(2);
		assertTrue(attach.isEnabled());
		attach.dispatchEvent(new ActionEvent(attach, ActionEvent.ACTION_PERFORMED, attach.getActionCommand()));
		// No wait is needed, because the item joins the list during the action event.
		assertEquals(3, mail.mailForm.getItemList().getItemCount());

		java.awt.List list = mail.mailForm.getItemList();
		list.select(0);
		// List.select raises no ItemEvent by itself, so the event is dispatched here to tell the
		// form that row 0 is marked.
		list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, Integer.valueOf(0), ItemEvent.SELECTED));
		press(mail.toolbar, 1);
		// Removing row 0, the attachment that was there first, leaves the added file and then the
		// catalog item.
		assertArrayEquals(new String[] {"notes.txt", list.getItem(1)}, list.getItems());

		fill(mail, "joe@example.com", "ann@example.com", "", "Plans", "Two files.");
		press(mail.toolbar, 0);
		waitFor(() -> server.getReceivedMessages().length == 1);
		MimeMessage message = server.getReceivedMessages()[0];
		assertEquals("notes.txt", part(message, 1).getFileName());
		assertEquals("Bring the plans.", part(message, 1).getContent());
		assertEquals(list.getItem(1), part(message, 2).getFileName());
		assertArrayEquals(Files.readAllBytes(new File("site/docs/first-floor.dwf").toPath()), part(message, 2).getInputStream().readAllBytes());
	}

	@Test
	void logsInWithTheSettingsAndShowsThemAgainAtTheNextStart() throws Exception {
		MailPanel mail = openMailTab();
		assertTrue(mail.smtpPanel.isVisible());
		mail.smtpPanel.authCheckbox.setState(true);
		// Checkbox.setState raises no ItemEvent, so one is dispatched here to enable the login
		// fields.
		mail.smtpPanel.authCheckbox.dispatchEvent(new ItemEvent(mail.smtpPanel.authCheckbox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
		assertTrue(mail.smtpPanel.userField.isEnabled());
		mail.smtpPanel.userField.setText("joe");
		mail.smtpPanel.passwordField.setText("wrong");
		fill(mail, "joe@example.com", "ann@example.com", "", "Plans", "");
		press(mail.toolbar, 0);
		// A login with the wrong password must raise ERR-DV-7; the same settings then succeed once
		// only the password is changed.
		waitForError("ERR-DV-7");

		mail.smtpPanel.passwordField.setText("secret");
		press(mail.toolbar, 0);
		waitFor(() -> server.getReceivedMessages().length == 1 && status(mail).equals("Message sent"));
		PreferenceStore store = new PreferenceStore();
		// Reads are done between lock and unlock, and the preferences are keyed by the document
		// base of the page.
		store.lock();
		assertEquals("127.0.0.1", store.getPreference(mail.documentViewer.getDocumentBase(), "SMTPHost"));
		assertEquals("joe", store.getPreference(mail.documentViewer.getDocumentBase(), "SMTPAccount"));
		store.unlock();

		// Closing the applets and opening a new host stands in for the next start, which must fill
		// in server, port, user and sender from the stored preferences.
		closeApplets();
		host = new AppletHost();
		MailPanel next = openReviewer().documentViewer.mailPanel;
		assertEquals("127.0.0.1", next.smtpPanel.getServerName());
		assertEquals(server.getSmtp().getPort(), next.smtpPanel.getTimeout());
		assertEquals("joe", next.smtpPanel.getUser());
		assertEquals("joe@example.com", next.mailForm.getFrom());
	}

	@Test
	void refusesAMissingOrMalformedServerSenderOrRecipient() throws Exception {
		MailPanel mail = openMailTab();
		mail.smtpPanel.nameField.setText("");
		press(mail.toolbar, 0);
		waitForError("ERR-DV-0");
		mail.smtpPanel.nameField.setText("127.0.0.1");
		// Each row holds sender, To, Cc and the expected key, followed by any arguments; for
		// example the row with sender "joe" yields copyOfRange(form, 4, 5) = {"joe"}, and a row of
		// four entries yields an empty array.
		String[][] forms = {{"", "ann@example.com", "", "ERR-DV-1"}, {"joe", "ann@example.com", "", "ERR-DV-2", "joe"},
				{"joe@example.com", "", "", "ERR-DV-3"}, {"joe@example.com", "ann@example.com ann", "", "ERR-DV-4", "ann"},
				{"joe@example.com", "ann@example.com", "cy", "ERR-DV-6", "cy"}};
		for (String[] form : forms) {
			fill(mail, form[0], form[1], form[2], "Plans", "");
			press(mail.toolbar, 0);
			waitForError(form[3], Arrays.copyOfRange(form, 4, form.length));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream status = new ByteArrayOutputStream();
		// For recipients that are only blanks and separators, ERR-DV-5 goes to System.out, not to
		// a dialog, so standard output is captured to find it.
		System.setOut(new PrintStream(status, true));
		try {
			fill(mail, "joe@example.com", " ; ", "", "Plans", "");
			press(mail.toolbar, 0);
			waitFor(() -> status.toString().contains(DocumentViewer.resourceBundle.getString("ERR-DV-5")));
		} finally {
			// Restored in finally, so a failed wait does not leave System.out redirected for later
			// tests.
			System.setOut(out);
		}
		// No attempt in this test may reach the server.
		assertEquals(0, server.getReceivedMessages().length);
	}

	/** The smallest SMTP peer: it refuses every recipient in the first session after sessions is set to 0, and takes the rest. */
	static class RefusingPeer extends Thread {
		/**
		 * Port 0 makes the system pick a free port, and binding to the loopback address keeps the
		 * peer local.
		 */
		ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		/**
		 * Volatile because the test thread resets it while the peer thread reads and increments
		 * it.
		 */
		volatile int sessions;
		/**
		 * A Vector, whose methods are synchronized, because the peer thread adds to it while the
		 * test thread reads it.
		 */
		Vector<String> messages = new Vector<>();

		RefusingPeer() throws IOException {
			// A daemon thread, so a peer blocked in accept does not keep the JVM running.
			setDaemon(true);
			start();
		}

		public void run() {
			try {
				for (;;) {
					try (Socket client = socket.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
						PrintStream out = new PrintStream(client.getOutputStream(), true, "ISO-8859-1");
						// Only a session accepted while the count is 0 refuses; the increment
						// makes every later session accept, until the test resets the count.
						boolean refuse = sessions++ == 0;
						out.print("220 peer\r\n");
						for (String line; (line = in.readLine()) != null && !line.equals("QUIT");) {
							if (line.startsWith("DATA")) {
								out.print("354 go on\r\n");
								StringBuilder message = new StringBuilder();
								// Collects lines without their CR up to the lone dot; the reply
								// below then answers the dot with 250, because the line no longer
								// starts with RCPT.
								while (!(line = in.readLine()).equals(".")) {
									message.append(line).append('\n');
								}
								messages.add(message.toString());
							}
							// Every command is answered with 250 except RCPT in a refusing
							// session, which gets 550.
							out.print(line.startsWith("RCPT") && refuse ? "550 no relaying\r\n" : "250 ok\r\n");
						}
						out.print("221 bye\r\n");
					}
				}
			} catch (IOException e) {
				// the test closed the socket
			}
		}
	}

	@Test
	void aServerRefusingEveryRecipientIsAnErrorUnlessAMailboxLoginLetsTheMessageThrough() throws Exception {
		MailPanel mail = openMailTab();
		RefusingPeer peer = new RefusingPeer();
		mail.smtpPanel.timeoutField.setText(Integer.toString(peer.socket.getLocalPort()));
		fill(mail, "joe@example.com", "ann@example.com", "", "Plans", "");
		press(mail.toolbar, 0);
		// With every recipient refused, sending ends in ID-ME-005 and the status "Message not
		// sent".
		waitForError("ID-ME-005");
		assertEquals("Message not sent", status(mail));

		// Logged in by IMAP, then, with no IMAP server on port 143, by POP3; a wrong password sends nothing.
		mail.smtpPanel.authCheckbox.setState(true);
		mail.smtpPanel.userField.setText("joe");
		mail.smtpPanel.passwordField.setText("secret");
		for (int imapPort : new int[] {143, 0}) {
			server.stop();
			server = MailTestServer.start(0, 110, imapPort);
			// Each round resets the count, so the peer's next session refuses recipients again;
			// the expected size grows from 1 to 2 as each round's message reaches the peer.
			peer.sessions = 0;
			press(mail.toolbar, 0);
			waitFor(() -> peer.messages.size() == (imapPort == 143 ? 1 : 2));
		}
		assertTrue(peer.messages.get(0).contains("Subject: Plans"));
		assertEquals("Message sent", status(mail));
		mail.smtpPanel.passwordField.setText("wrong");
		peer.sessions = 0;
		// The earlier dialog showed the same text, so it is dismissed first; otherwise the next
		// waitForError could pass on the old dialog.
		MessageDialog.dismissCurrent();
		press(mail.toolbar, 0);
		waitForError("ID-ME-005");
		// Still two messages: the login with the wrong password let nothing through.
		assertEquals(2, peer.messages.size());
		// Closing the socket ends the peer's thread.
		peer.socket.close();
	}

	@Test
	void cancelStopsTheSendingAndClosesItsPanel() throws Exception {
		MailPanel mail = openMailTab();
		// Cleared so that the null check at the end fails only if cancelling itself raises a
		// dialog.
		MessageDialog.current = null;
		// Accepts connections through its backlog but never replies, so sending stays waiting
		// until it is cancelled.
		ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		mail.smtpPanel.timeoutField.setText(Integer.toString(silent.getLocalPort()));
		fill(mail, "joe@example.com", "ann@example.com", "", "Plans", "");
		press(mail.toolbar, 0);
		// While a message is being sent, a SendingPanel takes the viewer's first component.
		waitFor(() -> mail.documentViewer.getComponent(0) instanceof SendingPanel);
		SendingPanel sending = (SendingPanel) mail.documentViewer.getComponent(0);
		sending.cancelButton.dispatchEvent(new ActionEvent(sending.cancelButton, ActionEvent.ACTION_PERFORMED, ""));

		// The panel is gone right after the cancel action, before the sending thread has stopped.
		assertFalse(sending.isShowing());
		silent.close();
		// Closing the socket lets the blocked sending thread end; a cancelled send shows no dialog
		// and leaves the status at not sent.
		waitFor(() -> !sending.thread.isAlive());
		assertEquals(null, MessageDialog.current);
		assertEquals("Message not sent", status(mail));
	}
}
