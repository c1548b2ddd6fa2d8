/*
 * Base class for the viewer's mouse tools: Escape or Backspace calls cancel, which does nothing
 * here and is overridden by tools that hold an unfinished gesture.
 */
package bellano.reviewer;

import bellano.tree.event.EventAdapter;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class InteractionTool extends EventAdapter implements KeyListener
{
    // Public methods ------------------------------------------------------------

    public void cancel()
    {
    }

    public void keyPressed(KeyEvent e)
    {
	if(e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
	    cancel();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
