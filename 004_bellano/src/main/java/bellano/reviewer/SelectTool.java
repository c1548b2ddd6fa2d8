/*
 * Selects, moves and reshapes redline shapes on the drawing view through a small state machine.
 * mousePressed hit-tests the mapped point and enters RUBBERBAND, DRAGGING or HANDLING.
 * mouseDragged draws the selection box, moves the highlighted shapes or drags a handle.
 * mouseReleased finishes a box selection, cycles a click through overlapping shapes or promotes a
 * clicked shape to selected, and then returns to DEAD. mouseMoved only sets the cursor from the
 * hit under the pointer, and after each change the buffer, red-line toolbar and properties panel
 * are refreshed.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.redline.Drawing;
import bellano.redline.HitResult;
import bellano.redline.RedlineShape;
import bellano.widgets.BorderPainter;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

class SelectTool extends InteractionTool
{
    // Instance data -------------------------------------------------------------

    private ReviewerPanel viewer;
    /**
     * Shape under the press that started a drag or a handle drag.
     */
    private RedlineShape target;
    /**
     * Snapshot of all highlighted shapes, taken when a drag starts; it is null when none are
     * highlighted, and then only target moves.
     */
    private RedlineShape[] targets;

    /**
     * Holds one of the constants at the end of the class; it is DEAD between gestures.
     */
    private int state;

    /**
     * Handle index from the last handle hit; it stays -1 until one is set, and -1 blocks handle
     * dragging.
     */
    private int handleIndex;

    /**
     * Press position in view coordinates, used to draw the selection box on screen; lastPoint
     * holds the previous mapped point, for box corners and move offsets.
     */
    private Point pressPoint;
    private Point lastPoint;

    // Event handling code -----------------------------------------------------

    public void mousePressed(MouseEvent e)
    {
        // This uses a bit test, unlike the other tools, so Shift and Ctrl clicks still reach the
        // selection logic.
        if((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
            return;

        // The view holds components, so a click does not focus it by itself; Del and Backspace need the focus.
        viewer.drawingView.requestFocus();
        Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());
        HitResult[] hits = viewer.drawingView.getModel().hitTest(documentPoint);

        pressPoint = e.getPoint();

	if(hits != null && hits.length > 0)
        {
            // j is the first hit whose shape is already marked, or -1 if none is.
            int j = hitIndex(hits);

            // A press that hits only unmarked shapes, without Shift or Ctrl, drops the old
            // selection. The press then starts a box, and a release on the same spot picks one of
            // these shapes.
            if(j == -1)
            {
                if((e.getModifiers() & InputEvent.SHIFT_MASK) == 0 && (e.getModifiers() & InputEvent.CTRL_MASK) == 0)
                {
                    viewer.clearSelectionStates();
                    viewer.drawingView.refreshBuffer();
                    viewer.updateRedLineToolbar();
                    viewer.updatePropertiesPanel();
                }

                lastPoint = documentPoint;
                state = RUBBERBAND;
                return;
            }

            // With Shift or Ctrl held, a press on a marked shape starts a box, so the release adds
            // to the selection instead of moving or reshaping.
            if((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK ||
               (e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK)
            {
                lastPoint = documentPoint;
                state = RUBBERBAND;
                return;
            }

	    HitResult hit = hits[j];

	    // For this hit type the marked shape is deselected and the next hit in cyclic order is
	    // highlighted: with three hits and j = 2, hits[0] gets the highlight. No return follows,
	    // so state keeps its old value.
	    if(hit.type == 1)
            {
                if((e.getModifiers() & InputEvent.SHIFT_MASK) != InputEvent.SHIFT_MASK &&
                   (e.getModifiers() & InputEvent.CTRL_MASK) != InputEvent.CTRL_MASK)
                {
                    hits[j].shape.setSelected(false);
                }

                hits[(j + 1) % hits.length].shape.setHighlighted(true);

		viewer.drawingView.refreshBuffer();
		viewer.updateRedLineToolbar();
		viewer.updatePropertiesPanel();
	    }

	    // This hit type starts DRAGGING; targets is captured here and reused by every following
	    // drag event.
	    if(hit.type == 2)
            {
                state = DRAGGING;
                target = hit.shape;
                targets = getSelectedItems();
                lastPoint = documentPoint;
                return;
            }

            // This hit type carries the index of the handle that mouseDragged will pass to
            // dragHandle.
            if(hit.type == 3)
            {
                state = HANDLING;
                target = hit.shape;
                handleIndex = hit.index;
                lastPoint = documentPoint;
                return;
            }
        }
        else
        {
            // A press on empty space clears the selection unless Shift or Ctrl is held, and then
            // starts a box.
            if((e.getModifiers() & InputEvent.SHIFT_MASK) == 0 && (e.getModifiers() & InputEvent.CTRL_MASK) == 0)
                viewer.clearSelectionStates();

            lastPoint = documentPoint;
            state = RUBBERBAND;

            viewer.drawingView.refreshBuffer();
            viewer.updateRedLineToolbar();
            viewer.updatePropertiesPanel();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        if((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK)
            return;

	Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

        switch(state)
        {
        case RUBBERBAND:
            // A release on a different point ends a box: every shape whose bounds overlap it is
            // highlighted, on top of whatever was already highlighted. A release on the press
            // point is handled as a click instead.
            if(documentPoint != null && lastPoint != null)
            {
                if(!documentPoint.equals(lastPoint))
                {
                    Drawing drawing = viewer.drawingView.getModel();
                    DWFRectangle selectionArea = viewer.getBoundingBox(documentPoint, lastPoint);

                    for(int i = 0; i < drawing.getShapeCount(); i++)
                    {
                        RedlineShape shape = drawing.getShape(i);
                        if(shape.getBounds().overlaps(selectionArea))
                        {
                            shape.setHighlighted(true);
                        }
                    }

                    viewer.drawingView.refreshBuffer();
                    viewer.updateRedLineToolbar();
                    viewer.updatePropertiesPanel();
                }
                else
                {
                    HitResult[] hits = viewer.drawingView.getModel().hitTest(documentPoint);

                    if(hits != null && hits.length > 0)
                    {
                        int j = hitIndex(hits);
                        if(j != -1)
                        {
                            // Starting just after the first marked hit, up to hits.length
                            // positions are tried and the first unmarked shape is highlighted.
                            // Example: hits A, B and C with A and B marked give j = 0; B is
                            // skipped and C is highlighted. With no marked hit, hits[0] is taken.
                            j = (j + 1) % hits.length;
                            for(int i = 1; i <= hits.length; i++)
                            {
                                if(!hits[j].shape.isMarked())
                                {
                                    hits[j].shape.setHighlighted(true);
                                    break;
                                }

                                j = (j + 1) % hits.length;
                            }
                        }
                        else
                            hits[0].shape.setHighlighted(true);

                        viewer.drawingView.refreshBuffer();
                        viewer.updateRedLineToolbar();
                        viewer.updatePropertiesPanel();
                    }
                }
            }

            break;

        case DRAGGING:
            // The state is still DRAGGING only if no drag event came, because mouseDragged
            // switches it to MOVING, so this case is a plain click on a shape.
            if(documentPoint != null && documentPoint.equals(lastPoint))
            {
                HitResult[] hits = viewer.drawingView.getModel().hitTest(documentPoint);

                int j = hitIndex(hits);
                if(hits != null && hits.length > 0 && j != -1)
                {
                    HitResult hit = hits[j];

                    if(hit.shape.isHighlighted())
                    {
                        // A resizable shape goes from highlighted to selected and is left as the
                        // only selected shape. Otherwise the highlight passes to the next
                        // overlapping hit, or is simply removed when there is only one hit.
                        if(hit.shape.isResizable())
                        {
                            viewer.clearSelectionStates();
                            hit.shape.setHighlighted(false);
                            hit.shape.setSelected(true);
                        }
                        else if(hits.length > 1)
                        {
                            hit.shape.setHighlighted(false);
                            hits[(j + 1) % hits.length].shape.setHighlighted(true);
                        }
                        else
                        {
                            hit.shape.setHighlighted(false);
                        }

                        viewer.drawingView.refreshBuffer();
                        viewer.drawingView.setCursor(Cursor.getDefaultCursor());
                        viewer.updateRedLineToolbar();
                        viewer.updatePropertiesPanel();
                    }
                }
            }

            break;
        }

        // Every left-button release ends the gesture, whatever state it was in.
        state = DEAD;
    }

    public void mouseMoved(MouseEvent e)
    {
        Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());
        HitResult[] hits = viewer.drawingView.getModel().hitTest(documentPoint);

	if(hits != null && hits.length > 0)
        {
            // Falls back to the first hit when no hit shape is marked.
            int i = Math.max(hitIndex(hits), 0);
            HitResult hit = hits[i];

            if(hit.type == 2)
            {
                viewer.drawingView.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                return;
            }

            if(hit.type == 3 && hit.shape.isHighlighted())
            {
                int cursor = -1;

                // Handle indices 0 to 7 map to the eight resize cursors; any other index leaves
                // cursor at -1, and the checks below decide.
                switch(hit.index)
                {
                case 0:
                    cursor = Cursor.NE_RESIZE_CURSOR;
                    break;

                case 1:
                    cursor = Cursor.NW_RESIZE_CURSOR;
                    break;

                case 2:
                    cursor = Cursor.SW_RESIZE_CURSOR;
                    break;

                case 3:
                    cursor = Cursor.SE_RESIZE_CURSOR;
                    break;

                case 4:
                    cursor = Cursor.N_RESIZE_CURSOR;
                    break;

                case 5:
                    cursor = Cursor.S_RESIZE_CURSOR;
                    break;

                case 6:
                    cursor = Cursor.W_RESIZE_CURSOR;
                    break;

                case 7:
                    cursor = Cursor.E_RESIZE_CURSOR;
                    break;
                }

                if(cursor != -1)
                {
                    viewer.drawingView.setCursor(new Cursor(cursor));
                    return;
                }
            }

            // A handle hit that got no resize cursor shows a crosshair when its shape is selected.
            if(hit.type == 3 && hit.shape.isSelected())
            {
                viewer.drawingView.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                return;
            }
        }

        viewer.drawingView.setCursor(Cursor.getDefaultCursor());
    }

    public void mouseDragged(MouseEvent e)
    {
	Point documentPoint = viewer.drawingView.mapToScreen(e.getPoint());

        switch(state)
        {
        case RUBBERBAND:
            {
                if(lastPoint != null && documentPoint != null)
                {
                    Rectangle viewport = viewer.drawingView.getInnerRect();

                    viewer.getBoundingRectangle(viewer.drawingView.mapToDocument(lastPoint), e.getPoint());

                    Graphics g = viewer.getDrawingGraphics();
                    Graphics drawingGraphics = viewer.drawingView.getGraphics(); // Get the graphics from the drawing canvas itself

                    viewer.drawingView.update(g); // Paint to the back buffer

                    // The box is drawn in view coordinates from pressPoint, because lastPoint is
                    // in mapped coordinates.
                    BorderPainter.paintBorder(g, viewer.getBoundingRectangle(pressPoint, e.getPoint()), viewer.highlightColor);
                    g.dispose();

                    // Copy the back buffer to the drawing canvas
                    drawingGraphics.drawImage(viewer.drawingImage,
                                              viewport.x, viewport.y,
                                              viewport.x + viewport.width,
                                              viewport.y + viewport.height,
                                              viewport.x, viewport.y,
                                              viewport.x + viewport.width,
                                              viewport.y + viewport.height, null);
                    drawingGraphics.dispose();
                }
            }
            break;

        case DRAGGING:
        case MOVING:
            {
		// The first drag event turns DRAGGING into MOVING, which tells mouseReleased that this was
		// not a click.
		state = MOVING;

                if(lastPoint != null && documentPoint != null)
                {
                    if(targets != null)
                    {
                        // Each call gets the offset since the previous event, and lastPoint
                        // advances below, so the offsets add up: a lastPoint of (100, 50) and a
                        // new point of (104, 48) pass (4, -2).
                        for(int i = 0; i < targets.length; i++)
                            targets[i].moveTo(new Point(documentPoint.x - lastPoint.x, documentPoint.y - lastPoint.y));

                        viewer.drawingView.getModel().notifyChanged();
                    }
                    else if(target != null)
                    {
                        target.moveTo(new Point(documentPoint.x - lastPoint.x, documentPoint.y - lastPoint.y));
                        viewer.drawingView.getModel().notifyChanged();
                    }

                    lastPoint = documentPoint;

                    viewer.drawingView.refreshBuffer();
                    return;
                }
            }

            break;

        case HANDLING:
            if(target != null && lastPoint != null && documentPoint != null && handleIndex != -1)
            {
                // dragHandle receives the absolute mapped point, not an offset.
                target.dragHandle(handleIndex, documentPoint);
                viewer.drawingView.getModel().notifyChanged();
                lastPoint = documentPoint;
                viewer.drawingView.refreshBuffer();
                return;
            }

            break;
        }
    }

    public void cancel()
    {
        // During a box only the drawn outline is erased; otherwise the whole selection is cleared
        // and the panels are updated.
        if(state == RUBBERBAND && lastPoint != null)
        {
            viewer.drawingView.repaint();
        }
        else
        {
            viewer.clearSelectionStates();
            viewer.updateRedLineToolbar();
            viewer.updatePropertiesPanel();
            viewer.drawingView.refreshBuffer();
        }

	state = DEAD;
    }

    /**
     * This overrides the base handler without calling it, so Escape does not reach cancel in this
     * tool. Delete and Backspace remove the selected shapes and refresh the view and panels.
     */
    public void keyPressed(KeyEvent e)
    {
        if(e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
        {
            viewer.deleteSelected();
            viewer.drawingView.getModel().notifyChanged();
            viewer.drawingView.refreshBuffer();
            viewer.updateRedLineToolbar();
            viewer.updatePropertiesPanel();
        }
    }

    // Instance methods --------------------------------------------------------

    private int hitIndex(HitResult[] hits)
    {
        // Returns the first index whose shape is marked, or -1 if none is; hits must not be null.
        for(int i = 0; i < hits.length; i++)
        {
            if(hits[i].shape.isMarked())
                return i;
        }

        return -1;
    }

    /**
     * Collects highlighted shapes in model order and returns null rather than an empty array,
     * which mouseDragged uses to fall back to target.
     */
    private RedlineShape[] getSelectedItems()
    {
        Drawing drawing = viewer.drawingView.getModel();
        Vector vector = new Vector();

        for(int i = 0; i < drawing.getShapeCount(); i++)
        {
            RedlineShape shape = drawing.getShape(i);
            if(shape.isHighlighted())
                vector.addElement(shape);
        }

        if(vector.isEmpty())
            return null;

        RedlineShape[] array = new RedlineShape[vector.size()];

        vector.copyInto(array);

        return array;
    }

    // Construction --------------------------------------------------------------

    SelectTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;

	// The tool starts idle with no handle, so handle dragging stays off until a handle press sets
	// handleIndex.
	state = DEAD;
	handleIndex = -1;
    }

    // Constants ----------------------------------------------------------------

    private static final int DEAD = -1;
    private static final int RUBBERBAND = 1;
    private static final int DRAGGING = 2;
    private static final int MOVING = 3;
    private static final int HANDLING = 4;
}
