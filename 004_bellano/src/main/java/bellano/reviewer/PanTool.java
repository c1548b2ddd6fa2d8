/*
 * Zooms the drawing view to a box the user marks. A left press inside the view's inner rectangle
 * sets the anchor, and a border in the highlight colour follows the cursor. A second press, or a
 * release away from the anchor, zooms to the box and records a ViewChange for undo.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.widgets.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class PanTool extends InteractionTool
{
	private ReviewerPanel reviewer;
	/**
	 * Window coordinates of the first corner; it is mapped into view coordinates only when the
	 * zoom happens.
	 */
	protected Point anchor;

	public void mouseMoved(MouseEvent e)
	{
		if (anchor != null)
		{
			Rectangle rect = reviewer.drawingView.getInnerRect();

			Point other = e.getPoint();
			// The border is redrawn only while the cursor is inside the inner rectangle; outside
			// it, the last preview stays on screen.
			if (rect.contains(other))
			{
				Graphics g = reviewer.getDrawingGraphics();
				Graphics g1 = reviewer.drawingView.getGraphics();

				reviewer.drawingView.update(g);
				BorderPainter.paintBorder(g, reviewer.getBoundingRectangle(anchor,
						other), reviewer.highlightColor);
				g.dispose();
				g.finalize();

				g1.drawImage(reviewer.drawingImage, rect.x, rect.y, rect.x + rect.width, rect.y
						+ rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height,
						null);
				g1.dispose();
			}
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		mouseMoved(e);
	}

	public void mousePressed(MouseEvent e)
	{
		if (e.getModifiers() == InputEvent.BUTTON1_MASK)
		{
			// A first press outside the inner rectangle falls to the else branch, where the same
			// check fails, so nothing happens.
			if (anchor == null && reviewer.drawingView.getInnerRect().contains(e.getPoint()))
			{
				anchor = e.getPoint();
			}
			else
			{
				if (reviewer.drawingView.getInnerRect().contains(e.getPoint()))
				{
					DWFRectangle rect = reviewer.drawingView.getVisibleArea();
					reviewer.drawingView.zoomToArea(reviewer.getBoundingBox(reviewer.drawingView
							.mapToScreen(anchor), reviewer.drawingView.mapToScreen(e
							.getPoint())));
					reviewer.drawingView.redraw();

					ViewChange ury = new ViewChange(rect, reviewer.drawingView.getVisibleArea());

					if (!ury.equals(reviewer.undoManager.getCurrentOperation()))
						reviewer.undoManager.execute(ury);

					anchor = null;
				}
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (anchor != null && ReviewerPanel.isMoved(anchor, e.getPoint()))
		{
			mousePressed(e);
		}
	}

	public void cancel()
	{
		if (anchor != null)
			reviewer.drawingView.repaint();

		anchor = null;
	}

	PanTool(ReviewerPanel referencepanel)
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
