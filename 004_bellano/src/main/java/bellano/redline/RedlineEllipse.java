package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawEllipseOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Redline ellipse or circle class
 */
public class RedlineEllipse extends RedlineShape
{
	protected DWFRectangle	bounds		= new DWFRectangle( 0, 0, 0, 0);	// my bounds

	// Drawing ---------------------------------------------------------------

	/**
	 * Creates new RedlineEllipse
	 */
	public RedlineEllipse( Drawing layer) 
	{
		super( layer);
	}

	/**
	 * true if resize handles enabled
	 */
	public boolean isResizable() 
	{
		return true;
	}

	/**
	 * Return bounding rectangle in DWF coordinates
	 */
	public DWFRectangle getBounds() 
	{
		// A new object each call; changing it does not move the ellipse.
		return new DWFRectangle( bounds);
	}

	/**
	 * Set bounds
	 */
	public void setBounds( DWFRectangle bounds) 
	{
		if( bounds == null)
			throw new IllegalArgumentException( "bounds == null");
		// Stores the caller's object itself, so later changes made by the caller move the ellipse.
		this.bounds = bounds;
	}

	/**
	 * Return handle number if this object is selected and p grabs one of the handles
	 */
	public Handle getHandleAt( Point p) 
	{
		// if highlighted, use standard 8 handles.
		// If selected, only 4 handles. Handles are numbered
		// 	0 - 3, clockwise from west.
		if( highlighted)
			return super.getHandleAt( p);
		else if( selected) 
		{
			// Uses handleSize (the side grips drawn in draw), not gripSize. Highlighting takes
			// precedence over selection.
			int 	handleSize = (int) (RedlineShape.handleSize / layer.getZoom()); // size in DWF coordinates
			// Integer centre. With left 0 and right 5 this gives 2.
			int 	x = (bounds.minX + bounds.maxX)/2;
			int 	y = (bounds.minY + bounds.maxY)/2;

			// Order tested: 0 west, 1 north, 2 east, 3 south, matching the cases in dragHandle.
			if( handleBounds( new Point( bounds.minX, y), handleSize).contains( p))
				return new Handle( 0, 1);
			else if( handleBounds( new Point( x, bounds.maxY), handleSize).contains( p))
				return new Handle( 1, 1);
			else if( handleBounds( new Point( bounds.maxX, y), handleSize).contains( p))
				return new Handle( 2, 1);
			else if( handleBounds( new Point( x, bounds.minY), handleSize).contains( p))
				return new Handle( 3, 1);
			else 
				return null;
		}
		else
			return null;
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
	 */
	public void draw( Graphics g, DWFRectangle canvasBounds, Rectangle page, double scale) 
	{
		// bounds in screen coordinates
		Rectangle	myBounds = new Rectangle(page.x + (int)Math.round( scale * (bounds.minX - canvasBounds.minX)),
				page.y + page.height - (int)Math.round( scale * (bounds.minY - canvasBounds.minY)),
				(int)Math.round( scale * bounds.getWidth()), (int)Math.round( scale * bounds.getHeight()));
		myBounds.y -= myBounds.height;

		// draw my outline
		g.setColor( highlightColor);
		g.drawOval( myBounds.x, myBounds.y, myBounds.width, myBounds.height);

		// draw grips if selected
		if( selected) 
		{
			// put handles on sides
			drawHandle( g, new Point( myBounds.x, myBounds.y + (myBounds.height+1)/2),
					handleSize, selectedHandleColor, Color.black);				
			// (w+1)/2 rounds the midpoint up; a width of 5 puts the grip 3 pixels in.
			drawHandle( g, new Point( myBounds.x + (myBounds.width+1)/2, myBounds.y + myBounds.height),
					handleSize, selectedHandleColor, Color.black);				
			drawHandle( g, new Point( myBounds.x + myBounds.width, myBounds.y + (myBounds.height+1)/2),
					handleSize, selectedHandleColor, Color.black);				
			drawHandle( g, new Point( myBounds.x + (myBounds.width+1)/2, myBounds.y),
					handleSize, selectedHandleColor, Color.black);				
		} 
		else if( highlighted) 
		{
			// A selected ellipse shows its own side grips; the bounding box is drawn only when it
			// is highlighted and not selected.
			drawBoundingBox( g, canvasBounds, page, scale); // use bounding box
		}
	}

	/**
	 * Drag handle i to p. When highlighted the standard bounding box handles are used,
	 * when selected the 4 side handles, resizing symmetrically around the center.
	 */
	public void dragHandle( int i, Point p) 
	{
		if( highlighted) // if highlighted, use standard handling
		{
			super.dragHandle( i, p);
		} 
		else if( selected) 
		{
			// get bounds
			int 	left = bounds.minX, right = bounds.maxX;
			int 	bottom = bounds.minY, top = bounds.maxY;
			// The size changes symmetrically about the integer centre. With x 100 and the west
			// grip dragged to 70, d is 30, giving 70..130. Dragging past the centre gives d 0, and
			// the check below leaves the bounds unchanged. An odd width becomes even, since it is
			// now 2*d.
			int 	x = ((right + left)/2);
			int 	y = ((top + bottom)/2);

			switch( i) 
			{
			case 0:						// west
				int d = x - Math.min( x, p.x);
				left = x - d;
				right = x + d;
				break;
			case 1:						// north
				d = Math.max( y, p.y) - y;
				bottom = y - d;
				top = y + d;
				break;
			case 2:						// east
				d = Math.max( x, p.x) - x;
				left = x - d;
				right = x + d;
				break;
			case 3:						// south
				d = y - Math.min( y, p.y);
				bottom = y - d;
				top = y + d;
				break;
			}

			// update bounds
			if( left < right && bottom < top)
				bounds = new DWFRectangle( left, bottom, right, top);
		}
	}

	/**
	 * Set my bounds to a specified size and position
	 */
	public void setBoundsFrom( DWFRectangle bounds) 
	{
		// Keeps its own DWFRectangle, unlike setBounds.
		this.bounds = new DWFRectangle( bounds);
	}

	/**
	 * Convert me to a Vector of dwf.OpCodes for transmission
	 */
	public Vector toElements() 
	{
		// Five elements: three header entries, the ellipse and the end comment. fromElements
		// requires at least 5 and reads the ellipse at index 3.
		Vector	elements = new Vector( 5);
		writeHeader( elements, "bellano.dwf.RLEllipse");
		// Centre and radii are both truncated. Left 0 and right 5 give centre 2 and radius 2,
		// which read back as 0..4.
		elements.addElement( new DrawEllipseOpCode( new Point( (bounds.minX+bounds.maxX)/2, 
				(bounds.minY+bounds.maxY)/2), (int) (bounds.getWidth() / 2), (int) (bounds.getHeight() / 2)));
		elements.addElement( new CommentOpCode( "bellano.dwf.RLEllipse_END"));
		return elements;
	}

	/**
	 * Initialize me from elements
	 */
	public void fromElements( Vector elements) throws EntryFormatException 
	{
		// read header
		readHeader( elements, 5, "bellano.dwf.RLEllipse");

		// ellipse
		if( elements.elementAt( 3) instanceof DrawEllipseOpCode) 
		{
			DrawEllipseOpCode	e = (DrawEllipseOpCode) elements.elementAt( 3);
			Point	center = e.getCenter();
			int 	vRadius = e.getVRadius(); // vertical 1/2 dimension
			int 	hRadius = e.getHRadius(); // horizontal 1/2 dimension
			// Radii are rebuilt into bounds; the order vRadius/hRadius must match
			// getVRadius/getHRadius above.
			bounds = new DWFRectangle( center.x-hRadius, center.y-vRadius, center.x+hRadius, center.y+vRadius); // bounds for ellipse
		} 
		else
			throw new EntryFormatException();

	}

	/*
	 * Scale the point so the ellipse becomes a circle with the long dimension as radius.
	 * Measure the distance between the center and p. If it is within the tolerance
	 * around the radius, return true. 
	 */
	public boolean containsPoint( Point p) 
	{
		int			radius;								// the radius we'll have to compare
		int			distance;							// distance between center and point
		int 		cutdown;							// tolerance around the outline
		double		x = p.x, y = p.y;					// point, scaled to circle coordinates
		double 		cx = (bounds.minX + bounds.maxX) / 2.0;	// center x
		double 		cy = (bounds.minY + bounds.maxY) / 2.0;	// center y

		// measure distance between point and center
		if( bounds.getWidth() > bounds.getHeight()) 
		{
			// scale y coordinates - scale to ellipse coordinates
			y = (cy + ((double) bounds.getWidth() / bounds.getHeight())*(y - cy));	
			// Stretches the short axis so the ellipse becomes a circle whose radius is half the
			// long side. For a 200 by 100 ellipse centred at the origin, the point (0,50) maps to
			// (0,100): distance 100, radius 100, a hit.
			radius = (int) (bounds.getWidth() / 2);
		} else 
		{
			// scale x coordinates
			x = (cx + ((double) Math.max( 1, bounds.getHeight()) / Math.max( 1, bounds.getWidth()))*(x - cx));	
			radius = (int) (bounds.getHeight() / 2);
		}
		distance = (int) Math.sqrt((x-cx)*(x-cx) + (y-cy)*(y-cy));

		// see if point hits the outline
		cutdown = (int)( layer.getTolerance() / layer.getZoom());
		// Only a band around the outline counts, from radius-cutdown inclusive to radius+cutdown
		// exclusive; points well inside the ellipse miss.
		if((radius - cutdown) <= distance && distance < (radius + cutdown))
			return true;
		else
			return false;
	}

}
