package bellano.reviewer;

import bellano.util.AppletRegistry;

import java.applet.Applet;
import java.net.URL;

/**
 * Message-box navigator task class.
 */
class MessageBoxNavigatorThread extends Thread {
	/**
	 * Target URL address.
	 */
	protected URL url;

	/**
	 * Resource key of the message to show.
	 */
	protected String message;

	/**
	 * Creates a message-box polling task.
	 */
	public MessageBoxNavigatorThread(CatalogViewer viewer, URL url, String message) {
		super("MessageBoxNavigatorThread");

		// Daemon task
		setDaemon(true);

		// Prepare method parameters to task
		this.url = url;
		this.message = message;

		// Low priority loader
		setPriority(MIN_PRIORITY);
	}

	/**
	 * Execution code of the task.
	 */
	public void run() {
		// Wait at most 15 seconds
		int timeout = 15 * 1000;

		// Watch for the appearance of the document viewer
		Applet viewer = null;
		// Polls every 1.5 s. 15000 / 1500 gives 10 polls, after which no message is shown.
		while ((viewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer")) == null) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException ex) {
				// Do nothing
			}

			// Stop blocking operation?
			timeout -= 1500;
			if (timeout <= 0)
				break;
		}

		// Clear document viewer and display message-box on its background
		if (viewer != null) {
			((DocumentViewer)viewer).loadDocument(url, null, null);
			// The viewer loads the URL first, so the message appears over it.
			MessageDialog.showErrorKey((DocumentViewer)viewer, message);
		}
	}
}
