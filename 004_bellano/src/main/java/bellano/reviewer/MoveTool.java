/*
 * Pans the drawing view while the left button is dragged. A press inside the inner rectangle
 * records the point and the visible area. Each drag pans by the mapped distance since the last
 * point and redraws. The release applies the final move and records a ViewChange from the starting
 * area to the current one with the undo manager.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class MoveTool extends InteractionTool
{
	private ReviewerPanel host;
	protected Point lastPoint;
	protected DWFRectangle startRegion;

	public void mouseDragged (MouseEvent evt)
	{
		if (lastPoint == null) return;

		Point p1 = host.drawingView.mapToScreen (lastPoint);
		Point p2 = host.drawingView.mapToScreen (evt.getPoint ());
		if (p1 == null || p2 == null) return;

		// Pans by the last point minus the current one in mapped units, so moving from (100,100)
		// to (110,95) pans by (-10,5).
		host.drawingView.pan (new Point (p1.x - p2.x, p1.y - p2.y));
		host.drawingView.redraw ();
		// Updated only after a successful pan, so a failed mapping leaves the old baseline for the
		// next drag.
		lastPoint = evt.getPoint ();
	}

	public void mousePressed (MouseEvent evt)
	{
		if (evt.getModifiers () == InputEvent.BUTTON1_MASK &&
			host.drawingView.getInnerRect ().contains (evt.getPoint ()))
		{	
			lastPoint = evt.getPoint ();
			startRegion = host.drawingView.getVisibleArea ();
		}
	}	

	public void mouseReleased (MouseEvent evt)
	{
		if (lastPoint == null) return;
		mouseDragged (evt);
		host.undoManager.execute (new ViewChange (startRegion, host.drawingView.getVisibleArea ()));
		lastPoint = null;
	}
		
	MoveTool (ReviewerPanel host)
	{ this.host = host;}
}
