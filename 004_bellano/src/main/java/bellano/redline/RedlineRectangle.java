package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.PolylineOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Rectangle that floats on top of a layer
 * Bounds are specified by rectangle.
 * If width == 0, then draw as a vertical line
 * If height == 0, then draw as horizontal line
 */

public class RedlineRectangle extends RedlineShape
{
	/**
	 * Zero width or height is allowed and drawn as a line.
	 */
	protected DWFRectangle	bounds		= new DWFRectangle( 0, 0, 0, 0);	// my bounds

	/**
	 * Create new RedlineRectangle
	 */
	public RedlineRectangle( Drawing layer) 
	{
		super( layer);
	}

	/**
	 * Set bounds
	 */
	public void setBounds( DWFRectangle rectangle) 
	{
		if( rectangle == null)
			throw new IllegalArgumentException( "rectangle == null");
		// Stores the caller's object itself, not a new one.
		bounds = rectangle;
	}

	/**
	 * Return bounding rectangle in DWF coordinates
	 */
	public DWFRectangle getBounds() 
	{
		return new DWFRectangle( bounds);
	}

	/**
	 * Return true if the point p hits this object
	 */
	public boolean containsPoint( Point p) 
	{
		// get outer and inner rectangles
		int			cutdown = (int)( layer.getTolerance() / layer.getZoom());	// size subtracted
		// Only a band of about cutdown around the outline hits. The outer box is grown and the
		// inner one shrunk by cutdown/2 each, so a point deep inside misses.
		DWFRectangle	outer = new DWFRectangle( bounds);
		DWFRectangle	inner = new DWFRectangle( bounds);
		outer.inflate( cutdown/2, cutdown/2);
		inner.inflate( -cutdown/2, -cutdown/2);
		return(outer.containsPoint( p) && !inner.containsPoint( p)) ? true : false;
	}

	/**
	 * Highlighted takes precedence over selected. Corner order is 0 south west, 1 south east, 2
	 * north east, 3 north west, the same as the first four bounding-box grips.
	 */
	public Handle getHandleAt( Point p) 
	{
		// if highlighted, use standard 8 handles
		if( highlighted)
			return super.getHandleAt( p);

		// if selected, use 4 handles
		if( selected) 
		{
			// Uses handleSize, which draw uses for the corner grips.
			int 	handleSize = (int) (RedlineShape.handleSize / layer.getZoom()); // size in DWF coordinates

			// return corner grip that contains p
			if( handleBounds( new Point( bounds.minX, bounds.minY), handleSize).contains( p))
				return new Handle( 0, 1);
			if( handleBounds( new Point( bounds.maxX, bounds.minY), handleSize).contains( p))
				return new Handle( 1, 1);
			if( handleBounds( new Point( bounds.maxX, bounds.maxY), handleSize).contains( p))
				return new Handle( 2, 1);
			if( handleBounds( new Point( bounds.minX, bounds.maxY), handleSize).contains( p))
				return new Handle( 3, 1);
		}

		return null;
	}

	/**
	 * true if resize handles enabled
	 */
	public boolean isResizable() 
	{
		return true;
	}

	/**
	 * Move myself to point p
	 */
	public void moveTo( Point p) 
	{
		bounds.translate( p.x, p.y);
	}

	/**
	 * Draw the object on screen
	 * If width == 0, then draw as vertical line
	 * If height == 0, then draw as horizontal line
	 */
	public void draw( Graphics g, DWFRectangle canvasBounds, Rectangle page, double scale) 
	{
		// bounds in screen coordinates, translate to canvas,
		// then multiply by scaling factor, then add offset of page viewport
		Rectangle	myBounds = new Rectangle(page.x + (int)Math.round( scale * (bounds.minX - canvasBounds.minX)),
				page.y + page.height - (int)Math.round( scale * (bounds.minY - canvasBounds.minY)),
				(int)Math.round( scale * bounds.getWidth()), (int)Math.round( scale * bounds.getHeight()));
		myBounds.y -= myBounds.height;				// shift top to top of screen

		// draw my bounds
		g.setColor( highlightColor);
		// Tested on the rounded screen size, so a rectangle under half a pixel thick at this scale
		// also draws as a line.
		if( myBounds.width == 0)
			g.drawLine( myBounds.x, myBounds.y, myBounds.x, myBounds.y + myBounds.height);
		else if( myBounds.height == 0)
			g.drawLine( myBounds.x, myBounds.y, myBounds.x + myBounds.width, myBounds.y);
		else
			g.drawRect( myBounds.x, myBounds.y, myBounds.width, myBounds.height);

		// draw grips if selected
		if( selected) 
		{
			// Selection shows only the four corner grips; the bounding box appears only when
			// highlighted and not selected.
			drawHandle( g, new Point( myBounds.x, myBounds.y), handleSize, selectedHandleColor, Color.black);
			drawHandle( g, new Point( myBounds.x + myBounds.width, myBounds.y), handleSize, selectedHandleColor, Color.black);
			drawHandle( g, new Point( myBounds.x + myBounds.width, myBounds.y + myBounds.height), handleSize, selectedHandleColor, Color.black);
			drawHandle( g, new Point( myBounds.x, myBounds.y + myBounds.height), handleSize, selectedHandleColor, Color.black);
		}
		else if( highlighted) 
		{
			drawBoundingBox( g, canvasBounds, page, scale);
		}
	}

	/**
	 * Drag handle i to p. When highlighted the standard bounding box handles are used,
	 * when selected the 4 corner handles.
	 */
	public void dragHandle( int i, Point p) 
	{
		if( highlighted) 
		{		// if highlighted, use standard handling
			super.dragHandle( i, p);
		} 
		else if( selected) 
		{
			// Works on a new rectangle so that an empty result can be dropped. Edges are clamped
			// against the opposite side, so they never cross.
			DWFRectangle	r = new DWFRectangle( bounds);

			if( i == 0 || i == 3)
				r.minX = Math.min( bounds.maxX, p.x); // extend west
			else if( i == 1 || i == 2)
				r.maxX = Math.max( bounds.minX, p.x);

			if( i == 0 || i == 1)
				r.minY = Math.min( bounds.maxY, p.y); // extend south
			else if( i == 2 || i == 3)
				r.maxY = Math.max( bounds.minY, p.y);

			// update bounds if rectangle is not empty
			if( !r.isEmpty())
				bounds = r;
		}
	}

	/**
	 * Set my bounds to a specified size and position
	 */
	public void setBoundsFrom( DWFRectangle bounds) 
	{
		this.bounds = new DWFRectangle( bounds);
	}

	/**
	 * Convert me to a Vector of dwf.OpCodes for transmission
	 */
	public Vector toElements() 
	{
		// Six elements: three header entries, the polyline and the end comment.
		Vector			elements = new Vector( 6);
		PolylineOpCode	polyline;

		writeHeader( elements, "bellano.dwf.RLRectangle");
		// The path is closed by repeating the first corner, giving exactly the 5 points that
		// fromElements requires.
		polyline = new PolylineOpCode( new Point[] { 		// outside bounds
				new Point( bounds.minX, bounds.minY), 
						new Point( bounds.maxX, bounds.minY),
						new Point( bounds.maxX, bounds.maxY), 
						new Point( bounds.minX, bounds.maxY), 
						new Point( bounds.minX, bounds.minY) });
		elements.addElement( polyline);

		elements.addElement( new CommentOpCode( "bellano.dwf.RLRectangle_END"));
		return elements;
	}

	/**
	 * Initialize me from elements
	 */
	public void fromElements( Vector elements) throws EntryFormatException 
	{
		// read the header
		int i = -1;
		readHeader( elements, 5, "bellano.dwf.RLRectangle");
		// The polyline is accepted at index 3 or 4, so a record with one extra element after the
		// header still reads.
		if( elements.elementAt( 3) instanceof PolylineOpCode)
			i = 3;
		else
			if( elements.elementAt( 4) instanceof PolylineOpCode)
				i = 4;
		if( i != -1) 
		{
			PolylineOpCode p = (PolylineOpCode) elements.elementAt( i);
			if( p.getPointCount() == 5) 
			{ 			// outside bounds
				// Bounds are taken from the polyline's extent, not from the order of its points.
				bounds = p.getBounds();
				return;
			}
		}
		// report error
		throw new EntryFormatException();
	}
}
