package bellano.reviewer;

import bellano.cache.CacheManager;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.FavoriteLink;
import bellano.reviewer.catalog.FileLink;
import bellano.reviewer.catalog.RedlineNode;
import bellano.util.AppletRegistry;
import bellano.util.Platform;
import bellano.widgets.TreeBranch;

import java.applet.Applet;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Mouse listener object for the popup menu.
 */
class PopupMouseListener extends MouseAdapter {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Invoked by AWT
	 */
	public void mousePressed(MouseEvent e) {
		// Right button or control-click active?
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK
				|| ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK
				&& (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK)) {
			// Inspect selected element
			viewer.selectedItem = viewer.treeView.getElementAt(e.getPoint());
			// Leaf elements that are not favorites are assumed to hold a DocumentKey.
			if (viewer.selectedItem != null && !(viewer.selectedItem instanceof TreeBranch) && !(viewer.selectedItem.getData() instanceof FavoriteLink)) {
				Applet docViewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");

				// Item cached locally?
				boolean isCached = true;
				DocumentKey key = (DocumentKey)viewer.selectedItem.getData();

				// Check the cache for non-local items
				if (!(key instanceof FileLink)) {
					// Local files count as cached. An unresolvable href also leaves isCached true.
					try {
						URL url = viewer.resolveUrl(key.getHref());
						isCached = CacheManager.getInstance().fetch(url).isValid();
					} catch (MalformedURLException ex) {
						// Cannot resolve remote address
					}
				}

				// Update popup menu
				viewer.popupMenu.getItem(0).setEnabled(isCached && Platform.isEditingEnabled());
				// Indexes follow initPopupMenu: 0 save, 1 redline removal, 2 info, 3 export.
				// Export also needs a locally saved file.
				viewer.popupMenu.getItem(1).setEnabled(Platform.isEditingEnabled() &&
						viewer.selectedItem.getData() instanceof RedlineNode && docViewer != null);
				viewer.popupMenu.getItem(2).setEnabled(isCached && Platform.isEditingEnabled() && viewer.isDocViewerReady());
				viewer.popupMenu.getItem(3).setEnabled(isCached && Platform.isEditingEnabled() &&
						viewer.isDocViewerReady() && viewer.selectedItem.getData() instanceof FileLink);

				// Show popup menu on the current mouse position
				viewer.popupMenu.show(viewer, e.getX(), e.getY());
			} else if (viewer.selectedItem != null && viewer.selectedItem instanceof TreeBranch &&
					viewer.selectedItem.getData() instanceof RedlineNode) {
				// On a redline branch only removal can be enabled.
				Applet docViewer = AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");

				// Update popup menu
				viewer.popupMenu.getItem(0).setEnabled(false);
				viewer.popupMenu.getItem(1).setEnabled(Platform.isEditingEnabled() && docViewer != null);
				viewer.popupMenu.getItem(2).setEnabled(false);
				viewer.popupMenu.getItem(3).setEnabled(false);

				// Show popup menu on the current mouse position
				viewer.popupMenu.show(viewer, e.getX(), e.getY());
			}
		}
	}

	/**
	 * Creates the listener object.
	 */
	protected PopupMouseListener(CatalogViewer viewer) {
		this.viewer = viewer;
		this.viewer = viewer;
	}
}
