package bellano.reviewer;

import bellano.drawing.DwfDocument;
import bellano.reviewer.catalog.FileLink;
import bellano.util.Platform;

import java.io.File;

import netscape.security.PrivilegeManager;

/**
 * The DWFSaverThread class saves a document to a local file.
 * It offloads the lengthy method call from the critical path of
 * the frontend user interface.
 */
class DwfSaverThread extends Thread {
	/**
	 * Item reference.
	 */
	protected FileLink link;

	/**
	 * Document object to save locally.
	 */
	protected DwfDocument document;

	/**
	 * Target file.
	 */
	protected File file;

	/**
	 * Creates the DWF saver object.
	 */
	public DwfSaverThread(CatalogViewer viewer, FileLink link, DwfDocument document, File file) {
		// Daemon thread at minimum priority, so an unfinished save does not keep the VM alive.
		super("DWFSaverThread");

		// Daemon thread
		setDaemon(true);

		// Parameters
		this.link = link;
		// The flag is set before the thread starts, so showItem waits even if run has not begun
		// yet.
		this.document = document;
		this.file = file;

		// Set availability flag
		link.setAvailable(true);

		// Low priority thread
		setPriority(Thread.MIN_PRIORITY);
	}

	/**
	 * Executes the task.
	 */
	public void run() {
		// System property operations
		if (Platform.isNetscape()) {
			// The flag is cleared after save finishes, releasing any showItem that is waiting on
			// it.
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		}

		// Save document to the storage file (heavy operation)
		try {
			document.save(file.getAbsolutePath(), 1, true);
		} finally {
			// Reset available state
			link.setAvailable(false);
		}
	}
}
