/*
 * Keeps the style panel's size field a positive integer, resetting values below 1 to "1" and
 * unparseable text to "11", then reapplies and refreshes the panel.
 */
package bellano.reviewer;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class FontSizeListener implements TextListener {
  private StylePanel owner;

  public void textValueChanged(TextEvent event) {
    try {
      if (Integer.parseInt(owner.sizeField.getText()) < 1) {
        owner.sizeField.setText("1");
      }
    } catch (NumberFormatException e) {
      owner.sizeField.setText("11");
    }
    owner.applyToTarget();
    owner.refreshComponents();
  }

  FontSizeListener(StylePanel panel) {
    super();
    owner = panel;
  }
}
