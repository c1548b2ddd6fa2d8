/*
 * Draws an arrow annotation with two left clicks on the drawing view, or with a press and a
 * release after a move. The first click creates an Arrow whose end is the clicked point. Mouse
 * moves shift its start and preview it over a back-buffer repaint. The second click fixes the
 * start, adds the arrow to the model and refreshes the buffer.
 */
package bellano.reviewer;

import bellano.redline.Arrow;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class InkTool extends InteractionTool
{
    // Instance variables --------------------------------------------------------

    private ReviewerPanel viewer;
    private Point startPoint;
    /**
     * Arrow being placed; it is set by the first click and cleared by the second click or by
     * cancel.
     */
    private Arrow stroke;

    // Event handling code -----------------------------------------------------

    public void mousePressed(MouseEvent e)
    {
	if(e.getModifiers() == InputEvent.BUTTON1_MASK)
	{
	    Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

	    if(documentPoint != null)
	    {
		if(stroke == null)
		{
		    stroke = new Arrow(viewer.drawingView.getModel());
		    stroke.setHighlightColor(viewer.propertiesPanel.getSelectedColor());
		    // The head length is ten divided by the inverse scale, truncated: an inverse scale of
		    // 0.5 gives 20, of 2 gives 5, and of 3 gives 3.
		    stroke.setArrowHeadLength((int)((double) 1/viewer.drawingView.getInverseScale() * 10));
			stroke.setEnd(viewer.drawingView.mapToScreen(e.getPoint()));
		    // The raw press point, not the mapped one, is kept for the move check in
		    // mouseReleased.
		    startPoint = e.getPoint();
		}
		else
		{
			stroke.setStart(documentPoint);
			viewer.drawingView.getModel().addShape(stroke);
			viewer.drawingView.refreshBuffer();

			stroke = null;
			startPoint = null;
		}
	    }
	}
    }

    public void mouseReleased(MouseEvent e)
    {
	if(startPoint != null && ReviewerPanel.isMoved(startPoint, e.getPoint()))
	    mousePressed(e);
    }

    public void mouseMoved(MouseEvent e)
    {
	if(stroke != null)
	{
	    Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

	    if(documentPoint != null)
	    {
		stroke.setStart(viewer.drawingView.mapToScreen(e.getPoint()));

		Graphics g = viewer.getDrawingGraphics();
	        Rectangle viewport = viewer.drawingView.getInnerRect();

	        viewer.drawingView.update(g); // Paint to the back buffer
		stroke.draw(g, viewer.drawingView.getVisibleArea(), viewport, viewer.drawingView.getInverseScale());

		g.dispose();
		g.finalize();
		
		Graphics viewGraphics = viewer.drawingView.getGraphics();
		viewGraphics.drawImage(viewer.drawingImage,
						           viewport.x, viewport.y,
						           viewport.x + viewport.width,
						           viewport.y + viewport.height,
						           viewport.x, viewport.y,
						           viewport.x + viewport.width,
						           viewport.y + viewport.height, null);
		viewGraphics.dispose();
	    }
	}
    }

    public void mouseDragged(MouseEvent e)
    {
	mouseMoved(e);
    }

    public void cancel()
    {
	if(stroke != null)
	    viewer.drawingView.repaint();

	stroke = null;
	startPoint = null;
    }

    // Construction --------------------------------------------------------------

    InkTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
