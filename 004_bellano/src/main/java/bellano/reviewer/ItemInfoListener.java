package bellano.reviewer;

import bellano.cache.UrlUtils;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.storage.FileNames;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Callback class for sending the list entry of the selected item.
 */
class ItemInfoListener implements ActionListener {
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
			DocumentKey key = (DocumentKey)viewer.selectedItem.getData();

			// The entry name joins the item title with a file-system safe name from the resolved
			// URL. A malformed href sends nothing.
			try {
				// Resolve address
				URL url = viewer.resolveUrl(key.getHref());

				// Send entry to the online document viewer
				ListEntry entry = new ListEntry(FileNames.combineNames(viewer.selectedItem.getTitle(), FileNames.safeFileName(UrlUtils.fileName(url))), url);
				viewer.sendToDocViewer(entry);
			} catch (MalformedURLException ex) {
				// Do nothing
			}
		}
	}

	/**
	 * Creates the callback object.
	 */
	protected ItemInfoListener(CatalogViewer viewer) {
		this.viewer = viewer;
		this.viewer = viewer;
	}
}
