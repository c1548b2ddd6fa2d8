package bellano.reviewer;

import bellano.util.AppletRegistry;

import java.applet.Applet;
import java.net.URL;

/**
 * Online document viewer page startup thread. This task does not start
 * the browser, being invoked by the catalog viewer window.
 */
class DocViewerNavigatorThread extends Thread {
	/**
	 * Target URL address.
	 */
	protected URL url;

	/**
	 * Target MIME type of the new item.
	 */
	protected String mimeType;

	/**
	 * Optional unique identification token of the new item.
	 */
	protected String title;

	/**
	 * Creates a document viewer index page polling task.
	 */
	public DocViewerNavigatorThread(CatalogViewer viewer, URL url, String mimeType, String title) {
		super("DocViewerNavigatorThread");

		// Daemon task
		setDaemon(true);

		// Prepare method parameters to task
		this.url = url;
		this.mimeType = mimeType;
		// title receives the item id passed by showItem.
		this.title = title;

		// Low priority loader
		setPriority(MIN_PRIORITY);
	}

	/**
	 * Execution code of the task.
	 */
	public void run() {
		// Wait at most 30 seconds
		int timeout = 30 * 1000;

		// Watch for the appearance of the document viewer
		Applet viewer = null;
		// Polls every 1.5 s. 30000 / 1500 gives 20 polls, after which nothing is loaded if the
		// viewer never registered.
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

		// Navigate document viewer applet to the temporary file
		if (viewer != null)
			((DocumentViewer)viewer).loadDocument(url, mimeType, title);
	}
}
