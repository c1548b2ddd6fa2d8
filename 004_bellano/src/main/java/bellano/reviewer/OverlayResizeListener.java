/*
 * Refits its ViewerOverlay whenever the viewer it listens to is resized; ViewerOverlay registers
 * it in addNotify and removes it in removeNotify.
 */
package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OverlayResizeListener extends ComponentAdapter
{
	private ViewerOverlay overlay;
	
	public void componentResized (ComponentEvent evt)
	{ overlay.updateBounds (); }
	
	protected OverlayResizeListener (ViewerOverlay overlay)
	{
		this.overlay = overlay;
	}
}
