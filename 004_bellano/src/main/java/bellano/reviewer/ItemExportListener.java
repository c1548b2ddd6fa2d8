package bellano.reviewer;

import bellano.cache.UrlUtils;
import bellano.reviewer.catalog.FileLink;
import bellano.reviewer.storage.FileNames;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;

/**
 * Callback class for exporting the currently selected item.
 */
class ItemExportListener implements ActionListener {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Invoked by AWT.
	 */
	public void actionPerformed(ActionEvent e) {
		// Check validity of the current selection
		if (viewer.selectedItem != null) {
			// Access data object of the current selection
			FileLink link = (FileLink)viewer.selectedItem.getData();

			// The cast relies on menu item 3 being enabled only for FileLink items. The entry uses
			// the local copy's URL and file name.
			try {
				// Send entry to the online document viewer
				ListEntry entry = new ListEntry(FileNames.combineNames(viewer.selectedItem.getTitle(),
				                                                       FileNames.safeFileName(UrlUtils.fileName(link.getUrl()))), link.getUrl());
				viewer.sendToDocViewer(entry);
			} catch (MalformedURLException ex) {
				// Do nothing
			}
		}
	}

	/**
	 * Creates the callback object.
	 */
	protected ItemExportListener(CatalogViewer viewer) {
		this.viewer = viewer;
		this.viewer = viewer;
	}
}
