/*
 * Records a freehand Polyline. A plain left press starts it at the mapped point, and each drag
 * appends a point and redraws the view with the partial stroke. The release appends a final point
 * and adds the stroke to the drawing model.
 */
package bellano.reviewer;

import bellano.redline.Polyline;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class FreehandTool extends InteractionTool
{
	private ReviewerPanel reviewer;
	private Polyline stroke;

	public void mousePressed(MouseEvent e)
	{
		// The stroke == null check keeps a second press from discarding a stroke still in
		// progress.
		if (e.getModifiers() == InputEvent.BUTTON1_MASK && stroke == null)
		{
			Point point = reviewer.drawingView.mapToScreen(e.getPoint());
			if (point != null)
			{
				stroke = new Polyline(reviewer.drawingView.getModel());
				stroke.setHighlightColor(reviewer.propertiesPanel.getSelectedColor());
				stroke.addPoint(point);
			}
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (stroke != null)
		{
			Point point = reviewer.drawingView.mapToScreen(e.getPoint());
			// If the release point cannot be mapped, the stroke stays open, and a later mapped
			// release finishes it.
			if (point != null)
			{
				stroke.addPoint(point);
				reviewer.drawingView.getModel().addShape(stroke);
				reviewer.drawingView.refreshBuffer();
				stroke = null;
			}
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		if (stroke != null)
		{
			Point point = reviewer.drawingView.mapToScreen(e.getPoint());
			if (point != null)
			{
				stroke.addPoint(point);
				Graphics g = reviewer.getDrawingGraphics();
				Rectangle rect = reviewer.drawingView.getInnerRect();

				// The view repaints into the panel's drawing graphics and the stroke is drawn on
				// top; only the inner rectangle of drawingImage is then copied onto the view.
				reviewer.drawingView.update(g);
				stroke.draw(g, reviewer.drawingView.getVisibleArea(), rect, reviewer.drawingView
						.getInverseScale());
				g.dispose();
				g.finalize();

				Graphics g1 = reviewer.drawingView.getGraphics();
				g1.drawImage(reviewer.drawingImage, rect.x, rect.y, rect.x + rect.width, rect.y
						+ rect.height, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height,
						null);
				g1.dispose();
			}
		}
	}

	FreehandTool(ReviewerPanel referencepanel)
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
