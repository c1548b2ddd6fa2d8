/*
 * Declares three callbacks for node selection, change and expansion, each receiving the affected
 * ToolbarButton.
 */
package bellano.tree.event;

import bellano.widgets.ToolbarButton;

public interface TreeListener {
    void nodeSelected(ToolbarButton node);

    void nodeChanged(ToolbarButton node);

    void nodeExpanded(ToolbarButton node, boolean isExpanded);
}
