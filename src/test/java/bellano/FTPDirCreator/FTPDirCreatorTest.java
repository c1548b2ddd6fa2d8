package bellano.FTPDirCreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.ftp.FtpTestServer;

class FTPDirCreatorTest {
	@TempDir
	static File home;
	static FtpServer server;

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
		assertEquals(1, FTPDirCreator.createFtpDir("127.0.0.1", 21, "joe", "secret", "drawings"));
	}

	@Test
	void aWrongPasswordCreatesNothing() {
		assertEquals(-2, FTPDirCreator.createFtpDir("127.0.0.1", 21, "joe", "wrong", "other"));
		assertFalse(new File(home, "other").exists());
	}
}
