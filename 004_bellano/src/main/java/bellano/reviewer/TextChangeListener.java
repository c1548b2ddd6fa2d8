/*
 * Copies the text area's content into the target's note on each text change, and does nothing
 * while the StylePanel has no target.
 */
package bellano.reviewer;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class TextChangeListener implements TextListener {
  private StylePanel owner;

  public void textValueChanged(TextEvent event) {
    if (owner.target != null) { 
      owner.target.setNote(owner.textArea.getText());
    }
  }

  TextChangeListener(StylePanel panel) {
    super();
    owner = panel;
  }
}
