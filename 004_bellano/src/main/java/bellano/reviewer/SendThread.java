/*
 * Builds a MIME message from the MailPanel's form and sends it over SMTP on its own thread. It
 * checks the host, sender and recipients and stops with an error dialog at the first problem. It
 * then turns each attachment entry into a file part: String values save the current document to a
 * temporary file, File values are used directly and URL values are downloaded. Delivery goes
 * through deliver, which keeps its SmtpClient in a field so that, after an
 * InvalidRecipientsException, run can check whether that session authenticated and, if not, log in
 * over IMAP or POP3 and resend. Temporary files and the progress dialog are always cleaned up in
 * the finally block.
 */
package bellano.reviewer;

import bellano.cache.UrlUtils;
import bellano.mail.ImapConnection;
import bellano.mail.InvalidRecipientsException;
import bellano.mail.MailAddress;
import bellano.mail.MailAddressException;
import bellano.mail.MailException;
import bellano.mail.MailMessage;
import bellano.mail.MailText;
import bellano.mail.MailTransportException;
import bellano.mail.MimeMultipart;
import bellano.mail.FilePart;
import bellano.mail.Pop3Connection;
import bellano.mail.SmtpClient;
import bellano.reviewer.storage.TempFileManager;
import bellano.util.Platform;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Random;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Send the email message
 */
class SendThread extends Thread
{
	/**
	 * The panel this operation is associated with
	 */
	private MailPanel panel;
	/**
	 * The SMTP client that established the connection
	 */
	private SmtpClient mailer;


	SendThread(MailPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Send the message as a background thread
	 */
	public void run()
	{
		// An empty host opens the settings panel and reports the error before any privilege
		// request or message building.
		if (panel.smtpPanel.getServerName().length() == 0)
		{
			panel.setSettingsVisible(true);
			MessageDialog.showErrorKey(panel.documentViewer, "ERR-DV-0");
			return;
		}

		// Request file and network privileges from Netscape Communicator
		if (Platform.isNetscape())
		{
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
			PrivilegeManager.enablePrivilege("UniversalConnect");
		}

		// Compose message
		SendingPanel dialog = null;
		// This is the shared instance; the finally block deletes and clears every file registered
		// with it.
		TempFileManager tempFiles = TempFileManager.getInstance();

		try
		{
			MailMessage message = new MailMessage("UTF-8");

			// Returns inside the try still run the finally block; at this point dialog is null, so
			// only the temporary files are cleaned up.
			if (panel.mailForm.getFrom().length() == 0)
			{
				MessageDialog.showErrorKey(panel.documentViewer, "ERR-DV-1");
				return;
			}

			try
			{
				message.setFrom(new MailAddress(panel.mailForm.getFrom()));
			}
			catch (MailAddressException ex)
			{
				MessageDialog.showError(panel.documentViewer, DocumentViewer.resourceBundle.getString("ERR-DV-2", new Object[]
					{panel.mailForm.getFrom()}));
				return;
			}

			String[] to = panel.mailForm.getTo();

			if (to == null)
			{
				MessageDialog.showErrorKey(panel.documentViewer, "ERR-DV-3");
				return;
			}
			else
			{
				Vector addrTo = new Vector();

				// Each address is parsed in order, and the first one that fails aborts the whole
				// send, with its text shown in the error.
				for (int i = 0; i < to.length; i++)
				{
					try
					{
						addrTo.addElement(new MailAddress(to[i]));
					}
					catch (MailAddressException ex)
					{
						MessageDialog.showError(panel.documentViewer, DocumentViewer.resourceBundle.getString("ERR-DV-4", new Object[]
							{to[i]}));
						return;
					}
				}

				// An empty To array is reported in the status bar rather than in a dialog.
				if (addrTo.isEmpty())
				{
					panel.documentViewer.showStatus(DocumentViewer.resourceBundle.getString("ERR-DV-5"));
					return;
				}
				else
				{
					MailAddress recipients[] = new MailAddress[addrTo.size()];

					addrTo.copyInto(recipients);
					message.addTo(recipients);
				}
			}

			String[] cc = panel.mailForm.getCc();

			// Cc is optional: null or empty means no Cc header, but an unparsable entry still
			// aborts the send.
			if (cc != null)
			{
				Vector addrCc = new Vector();

				for (int i = 0; i < cc.length; i++)
				{
					try
					{
						addrCc.addElement(new MailAddress(cc[i]));
					}
					catch (MailAddressException ex)
					{
						MessageDialog.showError(panel.documentViewer, DocumentViewer.resourceBundle.getString("ERR-DV-6", new Object[]
							{cc[i]}));
						return;
					}
				}

				if (!addrCc.isEmpty())
				{
					MailAddress recipients[] = new MailAddress[addrCc.size()];

					addrCc.copyInto(recipients);
					message.addCc(recipients);
				}
			}

			message.setSubject(panel.mailForm.getSubject());

			MailText text = new MailText(panel.mailForm.getBody(), "UTF-8");
			ListEntry[] attachmentURLs = panel.mailForm.getItems();
			Vector attachments = new Vector();
			File attachment = null;

			// The progress dialog appears before attachments are prepared, since saving and
			// downloading happen from here on.
			dialog = new SendingPanel(panel.documentViewer, this);
			dialog.present();

			if (attachmentURLs != null)
			{
				for (int i = 0; i < attachmentURLs.length; i++)
				{
					if (attachmentURLs[i].getValue() instanceof String)
					{
						if (panel.document.getContentType().equalsIgnoreCase("drawing/x-dwf"))
						{
							// Random digits keep temporary names distinct between sends. The file
							// is registered with the temporary-file manager so it is deleted
							// afterwards.
							String fileName = TempFileManager.getTempDirectory().getAbsolutePath() + File.separator + "redline" + Math.abs(new Random().nextInt()) + ".dwf";

							// If the save fails, this entry is simply left out of the message.
							if (panel.document.saveAs(fileName, 2))
							{
								attachment = new File(fileName);
								attachments.addElement(new FilePart(attachment, attachmentURLs[i].getName(), "UTF-8"));
								tempFiles.addFile(attachment);
								// Reset so that the common add below does not attach the same file
								// a second time.
								attachment = null;
							}
						}
						else if (DocumentViewer.isRasterImage(panel.document.getContentType()))
						{
							String fileName = TempFileManager.getTempDirectory().getAbsolutePath() + File.separator + "image" + Math.abs(new Random().nextInt());

							if (panel.document.getContentType().equals("image/gif"))
							{
								fileName += ".gif";
							}
							else if (panel.document.getContentType().equals("image/jpeg"))
							{
								fileName += ".jpeg";
							}
							else if (panel.document.getContentType().equals("image/bmp"))
							{
								fileName += ".bmp";
							}

							if (panel.document.savePage(fileName))
							{
								attachment = new File(fileName);
								attachments.addElement(new FilePart(attachment, attachmentURLs[i].getName(), "UTF-8"));
								tempFiles.addFile(attachment);
								attachment = null;
							}
						}
					}
					else if (attachmentURLs[i].getValue() instanceof File)
					{
						// A user-chosen file is attached in place and is not registered, so it is
						// never deleted.
						attachment = (File) attachmentURLs[i].getValue();
					}
					else if (attachmentURLs[i].getValue() instanceof URL)
					{
						URL url = (URL) attachmentURLs[i].getValue();
						// The download gets a random name without an extension; the part still
						// carries the entry's display name. A failed copy skips the entry.
						File file = new File(TempFileManager.getTempDirectory(), "redlined" + Math.abs(new Random().nextInt()));

						if (UrlUtils.copyToFile(url, file))
						{
							tempFiles.addFile(file);
							attachment = file;
						}
						else
						{
							attachment = null;
						}
					}

					if (attachment != null)
					{
						attachments.addElement(new FilePart(attachment, attachmentURLs[i].getName(), "UTF-8"));
					}
				}
			}

			MimeMultipart multipart = new MimeMultipart();

			// The text body is always the first part, followed by attachments in list order.
			multipart.addBodyPart(text);

			for (int i = 0; i < attachments.size(); i++)
			{
				multipart.addBodyPart((FilePart) attachments.elementAt(i));
			}

			message.setContent(multipart);

			String smtpHost = panel.smtpPanel.getServerName();
			// The settings panel's getTimeout value is passed to deliver as the port.
			int smtpPort = panel.smtpPanel.getTimeout();
			// Credentials are sent only when the panel's authentication option is checked;
			// otherwise both are null and deliver logs in without them.
			String smtpUser = panel.smtpPanel.isAuthChecked() ? panel.smtpPanel.getUser() : null;
			String smtpPass = panel.smtpPanel.isAuthChecked() ? panel.smtpPanel.getPassword() : null;

			try
			{
				deliver(smtpHost, smtpPort, smtpUser, smtpPass, message);
			}

			// The SMTP server may require an IMAP or POP3 login before it relays the message
			catch (InvalidRecipientsException ex)
			{
				// mailer is the client from the failed delivery. A retry happens only when
				// credentials were supplied and that SMTP session did not authenticate; otherwise
				// the original exception is rethrown.
				if ((smtpUser != null) && !mailer.isAuthenticated())
				{
					// Try with IMAP
					try
					{
						ImapConnection imap = new ImapConnection(smtpHost);

						boolean authenticated = false;

						try
						{
							imap.setDebugWriter(new PrintWriter(System.out));

							// Try to connect to the imap server
							imap.start();
							try
							{
								// Authenticate the user
								imap.login(smtpUser, smtpPass);
							}
							finally
							{
								// Disconnect from the server
								imap.logout();
							}
							// Reached only if start, login and logout all succeed, since a
							// MailException from any of them skips this line.
							authenticated = true;
						}
						catch (MailException imapEx)
						{
							imapEx.printStackTrace();
						}

						if (authenticated)
						{
							// After the IMAP login, the message is resent without SMTP
							// credentials.
							deliver(smtpHost, smtpPort, null, null, message);
						}
						else
						{
							// Assumed true and cleared if the POP3 login or quit throws.
							authenticated = true;

							// Try with POP3 instead of IMAP
							Pop3Connection pop = new Pop3Connection(smtpHost);

							try
							{
								pop.setDebugWriter(new PrintWriter(System.out));

								// Authenticate the user
								pop.login(smtpUser, smtpPass);
								// Disconnect from the server
								pop.quit();
							}
							catch (MailException pop3Ex)
							{
								pop3Ex.printStackTrace();
								authenticated = false;
							}

							if (authenticated)
							{
								deliver(smtpHost, smtpPort, null, null, message);
							}
							else
							{
								throw ex;
							}
						}
					}

					// Try again with POP3 if the delivery after the login still
					// resulted in an invalid email address exception
					catch (InvalidRecipientsException imapEx)
					{
						// This handler receives InvalidRecipientsException thrown anywhere in the
						// try above, including the POP3 branch's delivery or its rethrow. If the
						// POP3 login fails here, the original exception is thrown.
						boolean authenticated = true;

						// Try with POP3 instead of IMAP
						Pop3Connection pop = new Pop3Connection(smtpHost);

						try
						{
							pop.setDebugWriter(new PrintWriter(System.out));

							// Authenticate the user
							pop.login(smtpUser, smtpPass);
							// Disconnect from the server
							pop.quit();
						}
						catch (MailException pop3Ex)
						{
							pop3Ex.printStackTrace();
							authenticated = false;
						}

						if (authenticated)
						{
							deliver(smtpHost, smtpPort, null, null, message);
						}
						else
						{
							throw ex;
						}
					}
				}
				else
				{
					throw ex;
				}
			}

			// Reached only after a delivery succeeds: the settings are stored for next time and
			// the form is reset.
			panel.saveSettings();
			panel.mailForm.notifyReset();
		}
		catch (MailException mailEx)
		{
			MessageDialog.showError(panel.documentViewer, mailEx.getMessage());
		}
		finally
		{
			// Runs on every path, including early returns and failures, so temporary files never
			// outlive the attempt.
			tempFiles.deleteFiles();
			tempFiles.clear();

			if (dialog != null)
			{
				dialog.dismiss();
			}
		}
	}

	/**
	 * Connect and send a mail message to a server
	 *
	 *@param  host             SMTP server host
	 *@param  port             socket port number
	 *@param  user             user name to login with
	 *@param  pass             password for the user
	 *@param  message          message to deliver
	 *@exception  MailException  server returned an error
	 */
	private void deliver(String host, int port, String user, String pass, MailMessage message) throws MailException
	{
		// A new client is made for each call and kept in the field, because run reads its
		// authentication state after a failure.
		mailer = new SmtpClient(host, port);
		mailer.setResourceManager(DocumentViewer.resourceBundle);
		mailer.setDebugOut(new PrintWriter(System.out));

		if (user != null)
		{
			try
			{
				mailer.login(user, pass);
			}
			catch (MailTransportException mailEx)
			{
				// An SMTP login failure is replaced by a MailException with a localized message,
				// which run shows in its error dialog.
				throw new MailException(DocumentViewer.resourceBundle.getString("ERR-DV-7"));
			}
		}
		else
		{
			mailer.login(null, null);
		}

		try
		{
			mailer.sendMessage(message);
		}
		finally
		{
			// quit runs even when sending throws, so the connection is closed on both outcomes.
			mailer.quit();
		}
	}
}
