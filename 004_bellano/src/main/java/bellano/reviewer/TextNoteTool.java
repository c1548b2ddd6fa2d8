/*
 * Places a text note on the drawing view. A first left click fixes one corner and mouse moves draw
 * the outline over a back-buffer repaint. A second click, or a release after a move, creates a
 * TextLayer over the two mapped corners and shows an editor panel there. The panel is built once
 * in the constructor and holds a TextArea as its first component, plus Cancel and OK buttons whose
 * listeners get this tool. While note is set and no corner is pending, presses are ignored until
 * cancel clears note.
 */
package bellano.reviewer;

import bellano.redline.DrawingCanvas;
import bellano.redline.TextLayer;
import bellano.widgets.BorderPainter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class TextNoteTool extends InteractionTool
{
    // Instance data -------------------------------------------------------------

    ReviewerPanel viewer;

    /**
     * Layer for the note being edited; it is set on the second click and cleared by cancel.
     */
    protected TextLayer note;
    protected Panel editorPanel;
    /**
     * First corner in view coordinates; null when no outline is in progress.
     */
    protected Point startPoint;
    protected Dimension minSize;

    // Event handling code -----------------------------------------------------

    public void mousePressed(MouseEvent e)
    {
	// This is an exact mask test, so modified clicks are ignored.
	if(e.getModifiers() != InputEvent.BUTTON1_MASK)
	    return;

	if(startPoint == null && note == null)
	{
	    startPoint = e.getPoint();
	}
	else if(startPoint != null)
	{
	    note = new TextLayer(viewer.drawingView.getModel());
	    note.assignBounds(viewer.getBoundingBox(viewer.drawingView.mapToScreen(startPoint), viewer.drawingView.mapToScreen(e.getPoint())));

	    // On each placement the editor is attached to the view, cleared, styled with the chosen
	    // colour and font, and given focus so typing goes straight into it.
	    viewer.drawingView.add(editorPanel);
	    ((TextArea) editorPanel.getComponent(0)).setText("");
	    // The editor box uses view coordinates and the size rules of computeBounds, while the
	    // note's bounds above use mapped coordinates.
	    Rectangle bounds = computeBounds(startPoint, e.getPoint());
	    editorPanel.setBounds(bounds);
	    editorPanel.setForeground(viewer.propertiesPanel.getSelectedColor());
	    editorPanel.getComponent(0).setFont(viewer.propertiesPanel.getSelectedFont());
	    editorPanel.validate();
	    editorPanel.setVisible(true);
	    editorPanel.getComponent(0).requestFocus();
	    startPoint = null;
	}
    }

    public void mouseReleased(MouseEvent e)
    {
	if(startPoint != null && ReviewerPanel.isMoved(startPoint, e.getPoint()))
	    mousePressed(e);
    }

    public void mouseDragged(MouseEvent e)
    {
	mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e)
    {
	if(startPoint != null)
	{
	    Graphics g = viewer.getDrawingGraphics();
	    Rectangle viewport = viewer.drawingView.getInnerRect();
	    viewer.getBoundingRectangle(startPoint, e.getPoint());

	    viewer.drawingView.update(g); // Paint to the back buffer

	    BorderPainter.paintBorder(g, viewer.getBoundingRectangle(startPoint, e.getPoint()), viewer.highlightColor);

	    g.dispose();
	    g.finalize();

	    // Copy the back buffer to the drawing canvas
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

    public void cancel()
    {
	if(editorPanel.isVisible())
	{
	    editorPanel.setVisible(false);
	    // The hidden editor is parked at an empty rectangle at (-1, -1).
	    editorPanel.setBounds(-1, -1, 0, 0);
	}

	if(startPoint != null)
	    viewer.drawingView.repaint();

	startPoint = null;
	note = null;
    }

    // Instance methods --------------------------------------------------------

    protected void buildPanel()
    {
	Button okButton = new Button(DocumentViewer.resourceBundle.getString("ID-DV-1100"));
	Button cancelButton = new Button(DocumentViewer.resourceBundle.getString("ID-DV-1104"));

	okButton.addActionListener(new TextNoteConfirmListener(this));
	cancelButton.addActionListener(new TextNoteCancelListener(this));

	Panel buttonsPanel = new Panel();
	buttonsPanel.setLayout(new GridLayout(1, 2, 6, 3));
	// Cancel is added first, so it sits left of OK in the one-row grid.
	buttonsPanel.add(cancelButton);
	buttonsPanel.add(okButton);

	// Component 0 must stay the TextArea, because mousePressed and the key listener setup reach it
	// by index.
	editorPanel = new Panel(new BorderLayout(0, 5));
	editorPanel.setForeground(viewer.propertiesPanel.getSelectedColor());
	editorPanel.add("Center", new TextArea());
	editorPanel.add("South", buttonsPanel);
	editorPanel.setVisible(false);
	editorPanel.setBounds(-1, -1, 0, 0);
	editorPanel.setCursor(Cursor.getDefaultCursor());

	editorPanel.getComponent(0).addKeyListener(new TextNoteKeyListener(this));
	viewer.propertiesPanel.addComponent(editorPanel.getComponent(0));
    }

    protected DrawingCanvas getView()
    {
	return viewer.drawingView;
    }

    protected Rectangle computeBounds(Point start, Point end)
    {
	Rectangle old = viewer.getBoundingRectangle(start, end);

	// Grows the box evenly to at least minSize, then clips it to the view's inner rectangle.
	// Example: 50 by 30 grows by 75 and 60 on each side to 200 by 150, while a width of 51 grows
	// by 74 to 199, because the halving rounds down.
	old.grow(Math.max(0, minSize.width - old.width) / 2, Math.max(0, minSize.height - old.height) / 2);

	return old.intersection(viewer.drawingView.getInnerRect());
    }

    // Construction --------------------------------------------------------------

    public TextNoteTool(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;

	minSize = new Dimension(200, 150);
	// buildPanel runs here, so editorPanel exists before cancel or mousePressed use it.
	buildPanel();
    }
}
