package bellano.FTPDirCreator;

import bellano.ftp.FTPClient;
import bellano.ftp.FTPException;

public class FTPDirCreator {
	public static void main(String[] args) {
		// Fewer than four arguments does nothing; the port is always 21, and the result code is
		// discarded.
		if (args.length >= 4) {
			createFtpDir(args[0], 21, args[1], args[2], args[3]);
		}
	}
	
	/**
	 * Returns 1 if the directory already exists, 0 if it was created,
	 * -1 on connect failure, -2 on login failure, -3 if the directory
	 * could not be created and -4 on any other error.
	 */
	public static int createFtpDir(String host, int port, String username, String password, String remoteDir) {
		try {
			FTPClient ftpClient = new FTPClient();
			try { 
				ftpClient.connect(host, port);
			} catch (FTPException ex) {
				return -1;
			}
			try {
				// A null username skips login.
				if (username != null) {
					ftpClient.login(username, password);
				}
			} catch (FTPException ex) {
				try {ftpClient.disconnect();} catch (FTPException exx) { }
				return -2;
			}
			try {
				try {
					// The directory counts as existing if changing into it succeeds; any failure
					// is taken to mean it is absent, and it is created.
					ftpClient.changeRemoteDir(remoteDir);
					try {ftpClient.disconnect();} catch (FTPException exx) {}
					return 1;
				} catch (FTPException ex) {
					ftpClient.makeRemoteDir(remoteDir);
				}
			} catch (FTPException ex) {
				try {ftpClient.disconnect();} catch (FTPException exx) {}
				return -3;
			}
			try {ftpClient.disconnect();} catch (FTPException ex) {}
			return 0;
		} catch (Exception ex) {
			return -4;
		}
	}

}
