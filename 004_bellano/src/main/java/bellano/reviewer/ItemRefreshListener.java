/*
 * On every item state change, has the owning StylePanel apply its settings to the target and then
 * refresh its components.
 */
package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemRefreshListener implements ItemListener {
  private StylePanel owner;

  public void itemStateChanged(ItemEvent event) {
    owner.applyToTarget();
    owner.refreshComponents();
  }

  ItemRefreshListener(StylePanel panel) {
    super();
    owner = panel;
  }
}
