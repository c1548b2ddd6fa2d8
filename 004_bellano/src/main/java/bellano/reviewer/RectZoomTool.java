/*
 * Zooms the page view to a rectangle picked with two left clicks, or with a press and a release
 * after a move. The first corner is kept in view coordinates while mouse moves draw the outline
 * over a back-buffer repaint. The second click converts both corners to image coordinates and
 * hands their bounding rectangle to zoomToRect. The viewport change is recorded as a PanUndo
 * unless it equals the current undo operation.
 */
package bellano.reviewer;

import bellano.widgets.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class RectZoomTool extends InteractionTool
{
    // Instance data -------------------------------------------------------------

    private ReviewerPanel viewer;
    protected Point startPoint;

    // Event handling code -----------------------------------------------------

    public void mouseMoved(MouseEvent e)
    {
	if(startPoint != null)
	{
	    Rectangle rc = viewer.pageView.getInnerRect();
	    Point point = e.getPoint();

	    if(rc.contains(point))
	    {
		Graphics g = viewer.getPageGraphics();
		Graphics drawingGraphics = viewer.pageView.getGraphics();

		viewer.pageView.update(g);
		BorderPainter.paintBorder(g, viewer.getBoundingRectangle(startPoint, point), viewer.highlightColor);

		g.dispose();
		g.finalize();

		drawingGraphics.drawImage(viewer.pageImage, rc.x, rc.y, rc.x+rc.width, rc.y+rc.height, rc.x, rc.y, rc.x+rc.width, rc.y+rc.height, null);
		drawingGraphics.dispose();
	    }
	}
    }

    public void mouseDragged(MouseEvent e)
    {
	mouseMoved(e);
    }

    public void mousePressed(MouseEvent e)
    {
	if(e.getModifiers() == InputEvent.BUTTON1_MASK)
	{
            // Both branches need the point to be inside the inner rectangle; a click outside it
            // leaves any pending corner in place.
            if(startPoint == null && viewer.pageView.getInnerRect().contains(e.getPoint()))
            {
                startPoint = e.getPoint();
                return;
            }
            else if(viewer.pageView.getInnerRect().contains(e.getPoint()))
            {
                // The old viewport is read before zoomToRect so the undo entry can restore it.
                Rectangle oldRc = viewer.pageView.getViewport();
                viewer.pageView.zoomToRect(viewer.getBoundingRectangle(viewer.pageView.toImagePoint(startPoint), viewer.pageView.toImagePoint(e.getPoint())));
                viewer.pageView.repaint();

                PanUndo undoable = new PanUndo(oldRc, viewer.pageView.getViewport());

                if(!undoable.equals(viewer.undoManager.getCurrentOperation()))
                    viewer.undoManager.execute(undoable);
                // Only a completed zoom resets the corner here; cancel handles the other path.
                startPoint = null;
            }
        }

    }

    public void mouseReleased(MouseEvent e)
    {
	if(startPoint != null && ReviewerPanel.isMoved(startPoint, e.getPoint()))
	    mousePressed(e);
    }

    public void cancel()
    {
	if(startPoint != null)
	    viewer.pageView.repaint();

	startPoint = null;
    }

    // Construction --------------------------------------------------------------

    RectZoomTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
