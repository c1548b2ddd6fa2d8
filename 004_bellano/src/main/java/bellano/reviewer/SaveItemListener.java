package bellano.reviewer;

import bellano.cache.UrlUtils;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.dialogs.ExtensionFileDialog;
import bellano.reviewer.storage.FileNames;
import bellano.util.Platform;
import bellano.widgets.ThemedPanel;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;

import netscape.security.PrivilegeManager;

/**
 * Callback class for saving the currently selected item.
 */
class SaveItemListener implements ActionListener {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Invoked by AWT.
	 */
	public void actionPerformed(ActionEvent e) {
		// Access data object of the current selection
		if (viewer.selectedItem != null) {
			// The cast relies on the menu being opened only on leaf, non-favorite items.
			DocumentKey key = (DocumentKey)viewer.selectedItem.getData();

			// Address of the item
			String href = key.getHref();

			// Create file name dialog
			ExtensionFileDialog dialog = new ExtensionFileDialog(ThemedPanel.getRootFrame(viewer),
			                                                     CatalogViewer.messages.getString("ID-CV-10"),
			                                                     FileDialog.SAVE);

			// Retrieve file's extension and name parts from the HREF property
			dialog.setExtension(FileNames.extensionOf(FileNames.safeFileName(UrlUtils.baseName(href))));
			// currentItemName never returns null, so the selected item's title is always proposed
			// as the file name.
			if (viewer.currentItemName() != null) {
				dialog.setFile(viewer.selectedItem.getTitle());
			}
			// The suggested extension comes from the base name of the item's href.
			dialog.show();

			// Perform action only under valid file name and extension (non-empty)
			if (dialog.getFile() != null) {
				// Enable file system access
				if (Platform.isNetscape())
					PrivilegeManager.enablePrivilege("UniversalFileWrite");

				// Save drawing to the specified file
				try	{
					// The href is resolved as for viewing; a malformed href saves nothing.
					UrlUtils.copyToFile(viewer.resolveUrl(href), new File(dialog.getFullPath()));
				} catch (MalformedURLException ex) {
					// Do nothing
				}
			}
		}
	}

	/**
	 * Creates the callback object.
	 */
	protected SaveItemListener(CatalogViewer viewer) {
		this.viewer = viewer;
		this.viewer = viewer;
	}
}
