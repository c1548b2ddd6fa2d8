package bellano.tree.event;

/**
 * Listener which is notified when a <code>TreeElement</code> object is added
 * to or removed from a <code>TreeView</code>.
 */
public interface TreeElementListener {
    /**
     * A new <code>TreeElement</code> object is added to a
     * <code>TreeView</code>.
     *
     * @param e the affected tree element event
     */
    void elementAdded(TreeElementEvent e);

    /**
     * A <code>TreeElement</code> object is removed from a
     * <code>TreeView</code>.
     *
     * @param e the affected tree element event
     */
    void elementRemoved(TreeElementEvent e);
}
