package bellano.reviewer;

import bellano.reviewer.catalog.RedlineNode;
import bellano.reviewer.redline.RedlineRemoverThread;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup menu callback class for removing the currently selected red-lined set.
 */
class RedlineMenuListener implements ActionListener {
	/**
	 * Invoking applet object.
	 */
	private CatalogViewer viewer;

	/**
	 * Invoked by AWT.
	 */
	public void actionPerformed(ActionEvent e) {
		// Locate the element preceding the removed one (the result is not used)
		TreeElement repaint = null;
		// When removing the current item, this steps back to an earlier element.
		if (viewer.currentItem == viewer.selectedItem) {
			TreeElement prev = viewer.treeView.getPreviousElement(viewer.selectedItem);
			// If the previous element is the current item itself, the second root is taken
			// instead.
			if ((prev == viewer.currentItem) && (viewer.treeView.getRootCount() > 1))
				prev = viewer.treeView.getRootElement(1);
			// Branches with exactly one child are skipped backward.
			while ((prev instanceof TreeBranch) && (((TreeBranch)prev).getChildCount() == 1))
				prev = viewer.treeView.getPreviousElement(prev);
		}

		// Run red-line removal task
		new RedlineRemoverThread((RedlineNode)viewer.selectedItem.getData()).start();
	}

	/**
	 * Creates the callback object.
	 */
	protected RedlineMenuListener(CatalogViewer viewer) {
		this.viewer = viewer;
		this.viewer = viewer;
	}
}
