/*
 * Opens applet pages in AppletHost and checks that JavaDetect shows the running JVM's vendor,
 * version and OS name. A second test checks that the silent page sends the browser on to the start
 * page. Frames are disposed after each test.
 */
package bellano.javadetect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import host.AppletHost;

class JavaDetectTest {
	@AfterEach
	void closeWindows() {
		// Every AWT frame still open is disposed, so windows from one test do not carry over into
		// the next.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	void reportsTheRunningVmAndNeitherMicrosoftsNorApples() throws Exception {
		// The browser VMs' stand-ins must not be found, or every VM passes for Microsoft's.
		assertThrows(ClassNotFoundException.class, () -> Class.forName("com.ms.security.PolicyEngine"));
		AppletHost host = new AppletHost();
		host.open(AppletHost.toURL("site/JavaDetect.html"));
		// The page is expected to hold the JavaDetect applet as its first applet.
		JavaDetect applet = (JavaDetect) host.getApplets().nextElement();

		assertEquals(System.getProperty("java.vendor"), applet.javaVendor.getText());
		assertEquals(System.getProperty("java.version"), applet.javaVersion.getText());
		assertEquals(System.getProperty("os.name"), applet.osName.getText());
		// The info label must stay empty for the VM these tests run on.
		assertEquals("", applet.info.getText());
	}

	@Test
	void silentShowsTheStartPage() throws Exception {
		List<String> shown = new ArrayList<>();
		AppletHost host = new AppletHost() {
			// Navigation is recorded as "url target" instead of being carried out.
			public void showDocument(URL url, String target) {
				shown.add(url + " " + target);
			}
		};
		host.open(AppletHost.toURL("site/JavaDetectSilent.html"));

		// Exactly one navigation is expected: to site/start.html as an absolute file URL, with
		// target _self.
		assertEquals(List.of(new File("site/start.html").getAbsoluteFile().toURI().toURL() + " _self"), shown);
	}
}
