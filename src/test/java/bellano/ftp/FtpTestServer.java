/*
 * Starts an Apache FtpServer that listens on the loopback address only and has one account whose
 * home folder is the given directory, with write permission. start returns the running server so
 * callers can stop it. main is the command-line entry point: it creates the home folder first.
 */
package bellano.ftp;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP server on 127.0.0.1 for the tests and for runs by hand: one user whose home folder is
 * writable.
 * Usage: FtpTestServer port home user password
 */
public class FtpTestServer {
	public static FtpServer start(int port, File home, String user, String password) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home.getAbsolutePath());
		account.setAuthorities(Collections.singletonList(new WritePermission()));
		// The user manager is built with no properties file set, and the account is saved into it
		// before the server is created.
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(account);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		File home = new File(args[1]);
		// mkdirs makes sure the home directory exists; it just returns false when the folder is
		// already there.
		home.mkdirs();
		// The arguments are port, home, user and password; a port that is not a number throws
		// NumberFormatException.
		start(Integer.parseInt(args[0]), home, args[2], args[3]);
		System.out.println("FTP server on 127.0.0.1:" + args[0] + ", home " + home.getAbsolutePath());
	}
}
