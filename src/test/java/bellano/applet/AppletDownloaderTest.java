/*
 * Opens a page holding AppletDownloader in an AppletHost whose showDocument calls are recorded. It
 * checks that the next page is shown in its frame once the archive has been read, whether the
 * archive is a complete local file or a server response cut short.
 */
package bellano.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.AppletHost;

class AppletDownloaderTest {
	@TempDir
	File folder;

	@AfterEach
	void closeWindows() {
		// Disposes every frame the host left open, so windows do not pile up between tests.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	/**
	 * Filled by the host's showDocument and polled by the test, so the test can wait for the
	 * applet.
	 */
	BlockingQueue<String> shown = new LinkedBlockingQueue<>();
	AppletHost host = new AppletHost() {
		public void showDocument(URL url, String target) {
			shown.add(url + " " + target);
		}
	};

	/** Runs a downloader page for the archive and returns what it showed next, or null. */
	String run(String archive) throws Exception {
		File page = new File(folder, "download.html");
		Files.writeString(page.toPath(), "<applet code=\"bellano.applet.AppletDownloader.class\" width=300 height=100>"
				+ "<param name=\"AppletArchive\" value=\"" + archive + "\"><param name=\"AppletPage\" value=\"next.html\">"
				+ "<param name=\"AppletFrame\" value=\"main\"></applet>");
		host.open(page.toURI().toURL());
		// Waits at most 20 seconds; null means no page was shown.
		return shown.poll(20, TimeUnit.SECONDS);
	}

	@Test
	void readsTheWholeArchiveThenShowsThePage() throws Exception {
		Files.write(new File(folder, "archive.jar").toPath(), new byte[25000]);
		// The page is resolved against the downloader page, with the frame name as the target.
		assertEquals(new File(folder, "next.html").toURI().toURL() + " main", run("archive.jar"));
		AppletDownloader applet = (AppletDownloader) host.getApplets().nextElement();
		assertEquals(100, applet.downloadProgress.getPos());
		assertEquals("100%", applet.percentLabel.getText());
	}

	@Test
	void anArchiveThatEndsEarlyStillShowsThePage() throws Exception {
		// Port 0 lets the system pick a free loopback port.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket socket = server.accept()) {
					// The request is read and ignored before the short reply is sent.
					socket.getInputStream().read(new byte[1000]);
					// Says 1000 bytes, sends 10.
					socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".getBytes());
				} catch (IOException e) {
				}
			}).start();

			assertEquals(new File(folder, "next.html").toURI().toURL() + " main",
					run("http://127.0.0.1:" + server.getLocalPort() + "/archive.jar"));
		}
	}
}
