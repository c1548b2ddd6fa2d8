package bellano.tree.event;

/**
 * Listener which is notified when a <code>TreeElement</code> object of a
 * <code>TreeView</code> is clicked or selected.
 */
public interface TreeElementListener {
    /**
     * A <code>TreeElement</code> object of a <code>TreeView</code> is
     * clicked with the mouse.
     *
     * @param e the affected tree element event
     */
    void elementClicked(TreeElementEvent e);

    /**
     * A <code>TreeElement</code> object of a <code>TreeView</code> is
     * selected.
     *
     * @param e the affected tree element event
     */
    void elementSelected(TreeElementEvent e);
}
