/*
 * Gives every TreeListener callback an empty body, so a subclass overrides only the callbacks it
 * needs.
 */
package bellano.tree.event;

import bellano.widgets.ToolbarButton;

public class TreeListenerAdapter implements TreeListener {
    public void nodeSelected(ToolbarButton node) {
    }

    public void nodeChanged(ToolbarButton node) {
    }

    public void nodeExpanded(ToolbarButton node, boolean isExpanded) {
    }
}
