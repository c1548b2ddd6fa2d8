/*
 * On an item change, repaints only the colour icon's area, then applies the StylePanel's settings
 * to the target and refreshes it.
 */
package bellano.reviewer;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemRepaintListener implements ItemListener {
  private StylePanel owner;

  public void itemStateChanged(ItemEvent event) {
      Rectangle bounds  = owner.getContentBounds();
      Dimension imageSize  = owner.colorIcon.getImageSize();
      // The icon is centred in the label column and the colorChoice row; for example, labelWidth
      // 60 and icon width 16 put it 22 pixels right of the content edge.
      owner.repaint( 
            bounds.x + ( owner.labelWidth - imageSize.width ) / 2, 
            owner.colorChoice.getBounds().y + (owner.rowHeight - imageSize.height) / 2,
            imageSize.width, imageSize.height);
        owner.applyToTarget();
        owner.refreshComponents();
  }

  ItemRepaintListener(StylePanel panel) {
    super();
    owner = panel;
  }
}
