/*
 * Runs one FTP test server over a temporary home folder for the whole class. It checks that
 * FTPDirCreator creates a folder and finds it on a later run, and that a wrong password creates
 * nothing. It also checks that FTPClient fails a download it cannot write, and moves the same
 * bytes in active and passive mode with an MVS host.
 */
package bellano.FTPDirCreator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ftp.FTPClient;
import bellano.ftp.FTPException;
import bellano.ftp.FtpTestServer;

class FTPDirCreatorTest {
	/**
	 * The server root, shared by every test since the server starts once.
	 */
	@TempDir
	static File home;
	static FtpServer server;
	@TempDir
	File local;

	@BeforeAll
	static void startServer() throws Exception {
		// main always connects to port 21.
		server = FtpTestServer.start(21, home, "joe", "secret");
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@Test
	void createsTheFolderAndASecondRunFindsIt() {
		FTPDirCreator.main(new String[] {"127.0.0.1", "joe", "secret", "drawings"});

		assertTrue(new File(home, "drawings").isDirectory());
		// A second run on the folder that now exists returns 1.
		assertEquals(1, FTPDirCreator.createFtpDir("127.0.0.1", 21, "joe", "secret", "drawings"));
	}

	@Test
	void aWrongPasswordCreatesNothing() {
		// A wrong password gives -2 and leaves no folder behind.
		assertEquals(-2, FTPDirCreator.createFtpDir("127.0.0.1", 21, "joe", "wrong", "other"));
		assertFalse(new File(home, "other").exists());
	}

	@Test
	void aDownloadThatCannotBeWrittenFails() throws Exception {
		Files.write(new File(home, "plan.dwf").toPath(), new byte[5000]);
		FTPClient client = new FTPClient();
		client.connect("127.0.0.1", 21);
		client.login("joe", "secret");
		// /dev/full refuses every write, as a full disk does.
		client.changeLocalDir("/dev");

		assertThrows(FTPException.class, () -> client.getFile("plan.dwf", "full"));
	}

	@Test
	void passiveTransfersWithAnMvsHostAreTranslatedAsActiveOnesAre() throws Exception {
		Files.write(new File(home, "notes.txt").toPath(), "Plan 4, rev. B\r\n".getBytes("ISO-8859-1"));
		// Pass 0 stays in active mode and pass 1 switches to passive, each on a new client.
		for (int passive = 0; passive < 2; passive++) {
			FTPClient client = new FTPClient() {
				protected void setSystem() throws FTPException {
					super.setSystem();
					// as when the SYST reply names MVS
					serverOS = "MVS";
				}
			};
			client.connect("127.0.0.1", 21);
			client.login("joe", "secret");
			if (passive == 1)
				client.doPassive();
			client.changeLocalDir(local.getPath());
			client.getFile("notes.txt", "down" + passive);
			// The downloaded file goes back up under a new name, so both directions are compared.
			client.putFile("down" + passive, "up" + passive);
		}

		// Each mode must give the same bytes, both locally and on the server.
		assertArrayEquals(Files.readAllBytes(new File(local, "down0").toPath()), Files.readAllBytes(new File(local, "down1").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(home, "up0").toPath()), Files.readAllBytes(new File(home, "up1").toPath()));
	}
}
