package bellano.reviewer;

import bellano.util.AppletRegistry;
import bellano.widgets.TreeElement;

import java.applet.Applet;

/**
 * Initial navigator thread. Selects the very first item of the loaded
 * catalog after the viewer applets have started up.
 */
class InitialNavigatorThread extends Thread {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Initial catalog item.
	 */
	private TreeElement item;

	/**
	 * The item shown when the task started; another one means the user has chosen an item.
	 */
	private TreeElement shown;

	/**
	 * Creates the initial navigator task.
	 */
	public InitialNavigatorThread(CatalogViewer viewer, TreeElement item) {
		super("InitialNavigatorThread");
		this.viewer = viewer;
		this.viewer = viewer;

		// Daemon task
		setDaemon(true);
		this.item = item;
		this.shown = viewer.currentItem;

		// Low priority loader
		setPriority(MIN_PRIORITY);
	}

	/**
	 * Execution code of the task.
	 */
	public void run() {
		// Watch for the appearance of the document viewer
		Applet viewer = null, infoViewer = null;
		// There is no timeout; it polls every second until both applets are registered. The info
		// viewer is looked up only once the document viewer is found.
		while ((viewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer")) == null ||
				(infoViewer = AppletRegistry.getApplet("bellano.reviewer.InfoViewer")) == null) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				// Do nothing
			}
		}

		// Select the very first item of the catalog, unless the user has chosen one meanwhile
		if (this.viewer.currentItem == shown)
			this.viewer.showItem(item);
	}
}
