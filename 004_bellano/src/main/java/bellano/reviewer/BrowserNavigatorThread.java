package bellano.reviewer;

import java.net.URL;

/**
 * Browser navigator thread.
 */
class BrowserNavigatorThread extends Thread {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Target URL address.
	 */
	protected URL url;

	/**
	 * Target frame name.
	 */
	protected String frameName;

	/**
	 * Creates a browser navigator task.
	 */
	public BrowserNavigatorThread(CatalogViewer viewer, URL url, String frameName) {
		// url must not be null because it is printed below. This is a daemon thread at minimum
		// priority.
		super("BrowserNavigatorThread");
		this.viewer = viewer;
		this.viewer = viewer;

		// Daemon task
		setDaemon(true);

		// Prepare method parameters to task
		System.out.println("Navigating to: " + url.toString());
		// The UNC fix is applied again when the thread runs.
		this.url = url;
		this.frameName = frameName;

		// Low priority loader
		setPriority(MIN_PRIORITY);
	}

	/**
	 * Execution code of the task.
	 */
	public void run() {
		// Fix UNC addresses
		url = viewer.fixUncUrl(url);

		// Use uplink browser
		viewer.getAppletContext().showDocument(url, frameName);
	}
}
