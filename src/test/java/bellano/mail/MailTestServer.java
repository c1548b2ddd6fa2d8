package bellano.mail;

import java.util.HashSet;
import java.util.Set;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/**
 * GreenMail on 127.0.0.1 with the user joe/secret, for the tests and for runs by hand.
 * Usage: MailTestServer smtpPort pop3Port imapPort (it prints each message it receives)
 */
public class MailTestServer {
	static GreenMail start() {
		return start(0, 0, 0);
	}

	/** SMTP, POP3 and IMAP on the given ports, a free one for 0. */
	public static GreenMail start(int smtp, int pop3, int imap) {
		GreenMail server = new GreenMail(new ServerSetup[] {setup(smtp, ServerSetup.PROTOCOL_SMTP),
				setup(pop3, ServerSetup.PROTOCOL_POP3), setup(imap, ServerSetup.PROTOCOL_IMAP)});
		server.start();
		server.setUser("joe@example.com", "joe", "secret");
		return server;
	}

	static ServerSetup setup(int port, String protocol) {
		ServerSetup setup = new ServerSetup(port, "127.0.0.1", protocol);
		return port == 0 ? setup.dynamicPort() : setup;
	}

	public static void main(String[] args) throws Exception {
		GreenMail server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
		System.out.println("GreenMail on 127.0.0.1: SMTP " + args[0] + ", POP3 " + args[1] + ", IMAP " + args[2] + ", user joe/secret");
		// One copy is kept per recipient, in no set order: each message is printed once.
		Set<String> printed = new HashSet<>();
		for (int count = 1;; count++) {
			server.waitForIncomingEmail(Long.MAX_VALUE, count);
			for (MimeMessage message : server.getReceivedMessages()) {
				if (printed.add(GreenMailUtil.getWholeMessage(message))) {
					System.out.println(GreenMailUtil.getWholeMessage(message));
				}
			}
		}
	}
}
