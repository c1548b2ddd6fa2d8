/*
 * Pans pageView while the left button is dragged, converting points with toImagePoint. Each drag
 * scrolls by the previous image point minus the current one and repaints. The release finishes the
 * move and records a PanUndo from the viewport at press time to the current one.
 */
package bellano.reviewer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class PanTool2 extends InteractionTool
{
	private ReviewerPanel host;
	protected Point lastPoint;
	protected Rectangle startBounds;

	public void mouseDragged (MouseEvent evt)
	{
		if (lastPoint == null) return;

		Point p1 = host.pageView.toImagePoint (lastPoint);
		Point p2 = host.pageView.toImagePoint (evt.getPoint ());
		if (p1 == null || p2 == null) return;

		// Moves the baseline only once both points map, so a failed mapping is measured again from
		// the older point.
		lastPoint = evt.getPoint ();
		host.pageView.scrollBy (new Point (p1.x - p2.x, p1.y - p2.y));
		host.pageView.repaint ();
	}

	public void mousePressed (MouseEvent evt)
	{
		if (evt.getModifiers () == InputEvent.BUTTON1_MASK &&
			host.pageView.getInnerRect ().contains (evt.getPoint ()))
		{	
			lastPoint = evt.getPoint ();
			startBounds = host.pageView.getViewport ();
		}
	}	

	public void mouseReleased (MouseEvent evt)
	{
		if (lastPoint == null) return;
		mouseDragged (evt);
		host.undoManager.execute (new PanUndo (startBounds, host.pageView.getViewport ()));
		lastPoint = null;
		// Cleared so that a later drag or release without a new press does nothing.
		startBounds = null;
	}
	
	PanTool2 (ReviewerPanel host)
	{ this.host = host; }
}
