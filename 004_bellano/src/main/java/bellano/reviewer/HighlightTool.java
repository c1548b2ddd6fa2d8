/*
 * Creates a highlight rectangle annotation from two left clicks on the drawing view, or from a
 * press and a release after a move. The first click starts a RedlineRectangle in the view's model
 * with the colour chosen in the properties panel. Mouse moves resize it and draw it over a
 * back-buffer repaint of the view. The second click fixes its bounds, adds it to the model and
 * refreshes the buffer. Positions come from drawingView.mapToScreen, and events where that returns
 * null are ignored.
 */
package bellano.reviewer;

import bellano.redline.RedlineRectangle;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class HighlightTool extends InteractionTool
{
    // Instance variables --------------------------------------------------------

    private ReviewerPanel viewer;

    /**
     * Corner in mapped coordinates, used for the shape bounds; clickPoint keeps the raw press
     * position for the move check in mouseReleased.
     */
    private Point startPoint;
    private Point clickPoint;
    private RedlineRectangle annotation;

    // Event handling code -----------------------------------------------------

    public void mousePressed(MouseEvent e)
    {
	if(e.getModifiers() == InputEvent.BUTTON1_MASK)
        {
	    Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

            if(documentPoint != null)
	    {
                if(startPoint == null)
                {
                    startPoint = documentPoint;
                    annotation = new RedlineRectangle(viewer.drawingView.getModel());
                    annotation.setHighlightColor(viewer.propertiesPanel.getSelectedColor());
                    clickPoint = e.getPoint();
                }
                else
                {
                    annotation.setBounds(viewer.getBoundingBox(startPoint, documentPoint));
                    viewer.drawingView.getModel().addShape(annotation);
                    viewer.drawingView.refreshBuffer();

                    // Clearing all three fields returns the tool to waiting for a first click.
                    startPoint = null;
                    annotation = null;
                    clickPoint = null;
                }
	    }
	}
    }

    public void mouseReleased(MouseEvent e)
    {
        if(clickPoint != null && ReviewerPanel.isMoved(clickPoint, e.getPoint()))
            mousePressed(e);
    }

    public void mouseMoved(MouseEvent e)
    {
	if(startPoint != null)
        {
            Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

            if(documentPoint != null)
            {
                annotation.setBounds(viewer.getBoundingBox(startPoint, documentPoint));

                Graphics g = viewer.getDrawingGraphics();
	        Rectangle viewport = viewer.drawingView.getInnerRect();

	        // The view is repainted into the back buffer first, so the preview from the previous
	        // move is wiped before the new one is drawn.
	        viewer.drawingView.update(g); // Paint to the back buffer
		annotation.draw(g, viewer.drawingView.getVisibleArea(), viewport, viewer.drawingView.getInverseScale());

		g.dispose();
		g.finalize();

		Graphics screen = viewer.drawingView.getGraphics();
		screen.drawImage(viewer.drawingImage,
						           viewport.x, viewport.y,
						           viewport.x + viewport.width,
						           viewport.y + viewport.height,
						           viewport.x, viewport.y,
						           viewport.x + viewport.width,
						           viewport.y + viewport.height, null);
		screen.dispose();
            }
        }
    }

    public void mouseDragged(MouseEvent e)
    {
	mouseMoved(e);
    }

    public void cancel()
    {
	// A repaint is needed only when a preview may be on screen.
	if(annotation != null)
	    viewer.drawingView.repaint();

	annotation = null;
        startPoint = null;
        clickPoint = null;
    }

    // Construction --------------------------------------------------------------

    HighlightTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
