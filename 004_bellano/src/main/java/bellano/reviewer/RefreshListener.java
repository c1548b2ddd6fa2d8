/*
 * When a tree node is selected, has the owning StylePanel apply its settings to the target and
 * refresh its components.
 */
package bellano.reviewer;

import bellano.widgets.ToolbarButton;
import bellano.tree.event.TreeListenerAdapter;

class RefreshListener extends TreeListenerAdapter {
  private StylePanel owner;

  public void nodeSelected(ToolbarButton node) {
    owner.applyToTarget();
    owner.refreshComponents();
  }

  RefreshListener(StylePanel panel) {
    super();
    owner = panel;
  }
}
