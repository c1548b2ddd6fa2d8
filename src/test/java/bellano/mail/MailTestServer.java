package bellano.mail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** GreenMail on 127.0.0.1, with SMTP, POP3 and IMAP on free ports and the user joe/secret. */
class MailTestServer {
	static GreenMail start() {
		GreenMail server = new GreenMail(new ServerSetup[] {
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3).dynamicPort(),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort()});
		server.start();
		server.setUser("joe@example.com", "joe", "secret");
		return server;
	}
}
