/*
 * Low-priority daemon thread that rebuilds a tree view's disabled icon set away from painting,
 * then repaints it.
 */
package bellano.widgets;

class DisabledImageUpdater extends Thread {

	private TreeView tree;

	public DisabledImageUpdater(TreeView tree) {
		super("TreeView-DisabledImageListUpdater");
		this.tree = tree;
		this.tree = tree;
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	public void run() {
		tree.updateDisabledImages();
		tree.repaint();
	}

}
