/*
 * Lets the user pick a rectangle on the page view with two left clicks, or with a press and a
 * release after a move, and then scales the viewport by the ratio of the viewport size to the
 * picked size. While the first corner is held in startPoint, mouse moves repaint the view into the
 * page back buffer, draw the outline and copy the inner rectangle to the screen. The viewport
 * change is pushed as a PanUndo unless it equals the current undo operation.
 */
package bellano.reviewer;

import bellano.widgets.BorderPainter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class FitZoomTool extends InteractionTool
{
    // Instance data -------------------------------------------------------------

    private ReviewerPanel viewer;
    /**
     * First corner in view coordinates; null when no rectangle is in progress.
     */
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
	// This is an exact mask comparison, so a left click with any modifier key held is ignored.
	if(e.getModifiers() == InputEvent.BUTTON1_MASK)
	{
            if(startPoint == null && viewer.pageView.getInnerRect().contains(e.getPoint()))
            {
                startPoint = e.getPoint();
                return;
            }
            else if(viewer.pageView.getInnerRect().contains(e.getPoint()))
            {
                Point startP = startPoint;
                Point end = e.getPoint();

                // The swaps write into startPoint itself, since startP is the same object; after
                // them startP is the top-left corner and end the bottom-right.
                if(startP.x > end.x)
                {
                    int j = startP.x;
                    startP.x = end.x;
                    end.x = j;
                }

                if(startP.y > end.y)
                {
                    int j = startP.y;
                    startP.y = end.y;
                    end.y = j;
                }

                startP = viewer.pageView.toImagePoint(startP);
                end = viewer.pageView.toImagePoint(end);

                // A rectangle that maps to a single image point has no size to scale by, so the
                // gesture is dropped.
                if(end.equals(startP))
                {
                    cancel();
                    return;
                }

                Rectangle oldRc = viewer.pageView.getViewport();
                // Example: a viewport of (0, 0, 800, 600) and a picked area of 200 by 100 image
                // units give zoom = min(4, 6) = 4. The new rectangle is then (-1200, -900, 3200,
                // 2400), which is the old one scaled by 4 about its centre.
                double zoom = Math.min((double) oldRc.width/((double) (end.x - startP.x)), (double) oldRc.height/((double) (end.y - startP.y)));

                viewer.pageView.zoomToRect(new Rectangle(oldRc.x - ((int) (zoom*oldRc.width) - oldRc.width)/2, oldRc.y - ((int) (zoom*oldRc.height) - oldRc.height)/2, (int) (zoom*oldRc.width), (int) (zoom*oldRc.height)));
                viewer.pageView.repaint();

                PanUndo undoable = new PanUndo(oldRc, viewer.pageView.getViewport());
                if(!undoable.equals(viewer.undoManager.getCurrentOperation()))
                    viewer.undoManager.execute(undoable);
                startPoint = null;
            }
        }
    }

    public void mouseReleased(MouseEvent e)
    {
	// A release after a move counts as the second corner, so dragging out a rectangle works as
	// well as two clicks.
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

    FitZoomTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
