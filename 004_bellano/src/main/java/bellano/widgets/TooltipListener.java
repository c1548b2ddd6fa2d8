/*
 * Forwards a component's mouse events to the shared tooltip manager: moving or pressing hit-tests
 * a MouseHitTarget and shows the tip found or clears it, while exiting or releasing always clears
 * it.
 */
package bellano.widgets;

import bellano.tree.event.EventAdapter;
import java.awt.event.MouseEvent;

class TooltipListener
extends EventAdapter
{
  private TooltipManager manager;

  public void mouseExited(MouseEvent e)
  {
    manager.showTip(null, null, null);
  }

  public void mousePressed(MouseEvent e)
  {
    // Reset the tips.
    mouseMoved(e);
  }

  public void mouseReleased(MouseEvent e)
  {
    manager.showTip(null, null, null);
  }

  public void mouseMoved(MouseEvent e)
  {
    // Events from other components leave the current tip unchanged.
    if (e.getComponent() instanceof MouseHitTarget)
    {
      MouseHitTarget mht = (MouseHitTarget)e.getComponent();
      TextItem tip = mht.hitTest(e.getPoint());
      if (tip != null) manager.showTip(tip, mht, e.getPoint());
      else manager.showTip(null, null, null);
    }
  }

  protected TooltipListener(TooltipManager mgr)
  {
    manager = mgr;
    manager = mgr;
  }
}
