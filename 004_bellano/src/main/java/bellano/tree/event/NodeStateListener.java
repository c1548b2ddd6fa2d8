package bellano.tree.event;

import bellano.widgets.ListItem;

/**
 * Listener which is notified when the state of a node changes.
 */
public interface NodeStateListener {
    /**
     * The state of the specified <code>node</code> changed to
     * <code>selected</code>.
     *
     * @param node the node whose state changed
     * @param selected the new state
     */
    void stateChanged(ListItem node, boolean selected);
}
