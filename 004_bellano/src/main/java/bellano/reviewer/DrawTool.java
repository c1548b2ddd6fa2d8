/*
 * Draws a straight LineShape between two points. The first left press starts the shape at the
 * mapped point. A second press, or a release after dragging away, sets the end, adds the shape to
 * the model and refreshes the view's buffer. While a line is pending, moves and drags repaint the
 * view into the drawing image, draw the line on top and copy the inner rectangle to the screen.
 * cancel drops the pending line.
 */
package bellano.reviewer;

import bellano.redline.LineShape;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DrawTool extends InteractionTool
{
	private ReviewerPanel host;
	/**
	 * Unmapped press position, used only to tell a drag from a click; it is null whenever no line
	 * is pending.
	 */
	private Point startPoint;
	private LineShape shape;
	
	public void mousePressed (MouseEvent evt)
	{
		if (evt.getModifiers () != InputEvent.BUTTON1_MASK) return;		
		Point p;
		
		if ((p = host.drawingView.mapToScreen (evt.getPoint())) == null) return;
		
		if (shape == null)
		{
			shape = new LineShape (host.drawingView.getModel ());
			shape.setHighlightColor (host.propertiesPanel.getSelectedColor ());
			shape.setStart (host.drawingView.mapToScreen (evt.getPoint ()));
			startPoint = evt.getPoint ();
			return;
		}
		else
		{
			shape.setEnd (p);
			host.drawingView.getModel ().addShape (shape);
			host.drawingView.refreshBuffer ();

			shape = null;
			startPoint = null;
		}
	}
	
	public void mouseReleased (MouseEvent evt)
	{
		// A release away from the press point is passed to mousePressed and finishes the line, so
		// press-drag-release and click-click both draw one.
		if (startPoint != null && ReviewerPanel.isMoved (startPoint, evt.getPoint ()))
			mousePressed (evt);
	}
	
	public void mouseMoved (MouseEvent evt)
	{
		Point p;
		
		if (shape != null && (p = host.drawingView.mapToScreen (evt.getPoint())) != null)
		{
			shape.setEnd (p);
			Graphics g = host.getDrawingGraphics ();
			Rectangle bounds = host.drawingView.getInnerRect ();
			host.drawingView.update (g);
			shape.draw (g, host.drawingView.getVisibleArea (), bounds, host.drawingView.getInverseScale ());
			g.dispose (); 
			g.finalize (); 

			Graphics vg = host.drawingView.getGraphics ();
			vg.drawImage(host.drawingImage, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height,
				bounds.x, bounds.y, bounds.x + bounds.width,  bounds.y + bounds.height, null);
			vg.dispose ();
		}
	}

	public void mouseDragged  (MouseEvent evt)
	{ mouseMoved (evt); }
	
	public void cancel ()
	{
		// Repaints only if a pending preview may still be on screen.
		if (shape != null) host.drawingView.repaint ();
		shape = null;
		startPoint = null;
	}
	
	DrawTool (ReviewerPanel host)
	{
		this.host = host;
	}
}
