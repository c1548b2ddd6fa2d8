/*
 * Routes scrollbar adjustments to the owning tree view: the horizontal bar updates its pixel
 * offset, and the vertical bar updates its first visible row.
 */
package bellano.widgets;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class TreeScrollListener implements AdjustmentListener {

	private TreeView tree;

	public void adjustmentValueChanged(AdjustmentEvent e) {
		// The bar that fired is found by identity, which is why TreeView leaves both bars
		// package-visible.
		if (e.getSource() == tree.horizontalScrollbar)
			tree.syncHorizontalOffset();
		if (e.getSource() == tree.verticalScrollbar)
			tree.syncTopRow();
	}

	TreeScrollListener(TreeView tree) {
		super();
		this.tree = tree;
		this.tree = tree;
	}

}
