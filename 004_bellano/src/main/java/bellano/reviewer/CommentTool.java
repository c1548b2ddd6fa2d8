/*
 * Builds an arrow-and-label comment from a series of left clicks, with step recording which part
 * comes next. The first click starts the arrow, the second fixes its end and the label's start,
 * and the third fixes the label end. The fourth sizes the leader and opens an inline editing panel
 * over the drawing. Between clicks, mouseMoved rubber-bands the part being placed and
 * redrawPreview paints it over a refreshed buffer. Annotation points pass through mapToScreen,
 * while the panel is placed with raw component coordinates kept in anchor. cancel hides the panel
 * and returns step to -1.
 */
package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.redline.DrawingCanvas;
import bellano.redline.LabeledArrow;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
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

class CommentTool extends InteractionTool
{
	ReviewerPanel host;
	protected LabeledArrow annotation;
	protected Panel commentPanel;
	/**
	 * -1 means nothing is in progress; each accepted click adds one, up to 3 once the panel shows.
	 * mousePressed has no branch for 3, so later clicks do nothing until cancel resets it.
	 */
	protected int step;
	protected Point anchor;
	/**
	 * Smallest size the editing panel grows to around the dragged rectangle before it is clipped
	 * to the view.
	 */
	protected Dimension minSize;
	
	public CommentTool (ReviewerPanel host)
	{
		this.host = host;
		step = -1;
		minSize = new Dimension (200, 150);
		buildPanel ();	
	}
	
	public void mousePressed (MouseEvent evt)
	{
		// Only a plain left click counts; a held modifier key or another button makes the
		// modifiers differ from BUTTON1_MASK.
		if (evt.getModifiers () != InputEvent.BUTTON1_MASK) return;		
		Point p;
		// If the point can't be mapped, the click is dropped and step does not advance.
		if ((p = host.drawingView.mapToScreen (evt.getPoint())) == null) return;

		if (step == -1)
		{
			annotation = new LabeledArrow (host.drawingView.getModel ());
			annotation.getArrow ().setStart (p);
			// Head length is 10 divided by the inverse scale, so an inverse scale of 0.5 gives
			// (int)(2.0 * 10) = 20.
			annotation.getArrow ().setArrowHeadLength ((int)(1.0 / host.drawingView.getInverseScale () * 10.0));
			annotation.setHighlightColor (host.propertiesPanel.getSelectedColor ());
			annotation.getMarker ().setRenderFont (host.propertiesPanel.getSelectedFont ());
			step ++;
		}		
		else if (step == 0)
		{
			// Separate Point copies are passed so the arrow end and both label endpoints never
			// share one object.
			annotation.getArrow ().setEnd (new Point (p));
			annotation.getLabel ().setStart (new Point (p));
			annotation.getLabel ().setEnd (new Point (p));
			redrawPreview ();
			step ++;
		}
		else if (step == 1)
		{
			annotation.getLabel ().setEnd (p);
			// Raw component coordinates are kept because computeVisibleRect clips the editing
			// panel against the view's inner rectangle.
			anchor = evt.getPoint ();
			redrawPreview ();
			step ++;
		}
		else if (step == 2)
		{
			// The leader spans from the label end to the cursor horizontally and is mirrored
			// vertically around the label end's y; the marker takes the same bounds.
			annotation.getLeader ().setBounds (computeBounds (annotation.getLabel ().getEnd (), p));
			annotation.getMarker ().assignBounds (annotation.getLeader ().getBounds ());

			// The panel's TextArea is cleared and given the current color and font, then laid out,
			// shown and focused so typing goes straight into it.
			host.drawingView.add (commentPanel);
			((TextArea)commentPanel.getComponent (0)).setText ("");			
			commentPanel.setBounds (computeVisibleRect (anchor, evt.getPoint ()));
			commentPanel.setForeground (host.propertiesPanel.getSelectedColor ());
			commentPanel.getComponent (0).setFont (host.propertiesPanel.getSelectedFont ());
			commentPanel.validate ();
			commentPanel.setVisible (true);
			commentPanel.getComponent (0).requestFocus ();
			step ++;
		}	
	}

	public void mouseMoved (MouseEvent evt)
	{
		Point p;
		
		if (annotation == null) return;
		if ((p = host.drawingView.mapToScreen (evt.getPoint())) == null) return;
		
		if (step == 0)
		{
			annotation.getArrow ().setEnd (new Point (p));
			annotation.getLabel ().setStart (new Point (p));
			annotation.getLabel ().setEnd (new Point (p));			
			redrawPreview ();
		}

		if (step == 1)
		{
			annotation.getLabel ().setEnd (p);
			redrawPreview ();
		}
		if (step == 2)
		{
			annotation.getLeader ().setBounds (computeBounds (annotation.getLabel ().getEnd (), p));
			redrawPreview ();
		}
	}
	
	public void cancel ()
	{
		if (commentPanel.isVisible ())
		{
			commentPanel.setVisible (false);
			commentPanel.setBounds (-1, -1, 0, 0);
		}
		// The buffer is refreshed only when something may have been drawn, which wipes the preview
		// from the view.
		if (step != -1 || annotation != null)
			host.drawingView.refreshBuffer ();
		annotation = null;
		step = -1;
	}
	
	/**
	 * Component 0 of commentPanel is the TextArea added first at Center, and the rest of the class
	 * reaches it by that index and casts it.
	 */
	private void buildPanel ()
	{
		Button okButton = new Button (DocumentViewer.resourceBundle.getString ("ID-DV-1100"));
		Button cancelButton = new Button (DocumentViewer.resourceBundle.getString ("ID-DV-1104"));
		
		okButton.addActionListener (new CommentConfirmListener (this));
		cancelButton.addActionListener (new CommentCancelListener (this));
		
		Container cmdPanel = new Panel ();
		cmdPanel.setLayout (new GridLayout (1, 2, 6, 3));
		// Cancel goes on the left and OK on the right of a 1x2 grid.
		cmdPanel.add (cancelButton);
		cmdPanel.add (okButton);
		
		commentPanel = new Panel (new BorderLayout (0, 5));
		commentPanel.setForeground (host.propertiesPanel.getSelectedColor ());
		commentPanel.add ("Center", new TextArea ());
		commentPanel.add ("South", cmdPanel);
		commentPanel.setVisible (false);
		commentPanel.setBounds (-1, -1, 0, 0);
		commentPanel.setCursor (Cursor.getDefaultCursor ());
		
		commentPanel.getComponent (0).addKeyListener (new CommentKeyListener (this));
		host.propertiesPanel.addComponent (commentPanel.getComponent (0));
	}

	public DrawingCanvas getPageView()
	{ return host.drawingView; }
	
	/**
	 * Repaints the view into the drawing graphics and draws the uncommitted annotation on top.
	 * Only the inner rectangle of drawingImage is then copied to the screen, and the annotation is
	 * not added to the model here.
	 */
	private void redrawPreview ()
	{
		Graphics g = host.getDrawingGraphics ();
		Rectangle bounds = host.drawingView.getInnerRect ();
		host.drawingView.update (g);
		annotation.draw (g, host.drawingView.getVisibleArea (), bounds, host.drawingView.getInverseScale ());
		g.dispose (); 
		g.finalize (); 
		
		Graphics screen = host.drawingView.getGraphics ();
		screen.drawImage(host.drawingImage, bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height,
			bounds.x, bounds.y, bounds.x + bounds.width,  bounds.y + bounds.height, null);
		screen.dispose ();
	}
	
	/**
	 * Example: start (10,50) and current (40,70) give dy = 20 and the corners (10,30)-(40,70);
	 * current (0,40) gives (0,40)-(10,60).
	 */
	private DWFRectangle computeBounds (Point start, Point current)
	{
		if (start.x < current.x)
			return new DWFRectangle (start.x, start.y - Math.abs (current.y - start.y),
				start.x + Math.max (0, current.x - start.x), start.y + Math.abs (current.y - start.y));
		else
			return new DWFRectangle (current.x, start.y - Math.abs (current.y - start.y), start.x, start.y + Math.abs (current.y - start.y));
	}	

	/**
	 * Same area as x, y, width and height: start (10,50) and current (40,70) give x 10, y 30,
	 * width 30, height 40.
	 */
	private Rectangle computeRect (Point start, Point current)
	{
		if (start.x < current.x)
			return new Rectangle (start.x, start.y - Math.abs (current.y - start.y),
				Math.max (0, current.x - start.x), 2 * Math.abs (current.y - start.y));
		else
			return new Rectangle (current.x, start.y - Math.abs (current.y - start.y),
				Math.max (0, start.x - current.x), 2 * Math.abs (current.y - start.y));
	}
	
	protected Rectangle computeVisibleRect (Point start, Point current)
	{
		Rectangle result = computeRect (start, current);
		// Each side grows by half the shortfall, so 30x40 against 200x150 grows by 85 and 55 to
		// exactly 200x150. An odd shortfall loses one pixel: a width of 31 reaches 199.
		result.grow (Math.max (0, minSize.width - result.width) / 2,
			Math.max (0, minSize.height - result.height) / 2);
		return result.intersection (host.drawingView.getInnerRect ());
	}
}
