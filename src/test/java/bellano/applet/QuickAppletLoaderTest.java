/*
 * Opens the loader's page in an AppletHost and waits for its loading thread. It then checks that
 * the loaded JavaDetect applet is the loader's only child, reads the loader's parameters, shares
 * its context and is started again when the loader restarts.
 */
package bellano.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bellano.javadetect.JavaDetect;
import host.AppletHost;

class QuickAppletLoaderTest {
	@AfterEach
	void closeWindows() {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	void runsJavaDetectInsideWithTheLoadersParamsAndContext() throws Exception {
		AppletHost host = new AppletHost();
		host.open(AppletHost.toURL("site/QuickAppletLoader.html"));
		QuickAppletLoader loader = (QuickAppletLoader) host.getApplets().nextElement();
		// Checked right after the page opens, before the join.
		assertEquals("Loading the Java detection...", loader.messageLabel.getText());
		// Waits at most 10 seconds for the applet to be loaded and added.
		loader.appletLoaderThread.join(10000);

		Applet inner = loader.loadedApplet;
		assertTrue(inner instanceof JavaDetect);
		assertSame(inner, loader.getComponent(0));
		assertEquals(1, loader.getComponentCount());
		assertEquals("5", inner.getParameter("MSJavax86_RequiredMajorVersion"));
		assertSame(host, inner.getAppletContext());

		// JavaDetect's start fills the version label: once by the loader thread, again by a restart.
		Label version = find(inner, System.getProperty("java.version"));
		// Cleared so that only the restart can refill it.
		version.setText("");
		loader.stop();
		loader.start();
		assertEquals(System.getProperty("java.version"), version.getText());
	}

	/**
	 * Depth-first search for a label with exactly this text; returns null when none is found.
	 */
	static Label find(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof Label && text.equals(((Label) c).getText())) {
				return (Label) c;
			}
			if (c instanceof Container && find((Container) c, text) != null) {
				return find((Container) c, text);
			}
		}
		return null;
	}
}
