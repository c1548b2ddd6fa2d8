package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DwfColor;
import bellano.drawing.SetColorOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Abstract class, superclass for all Redline objects
 */
public abstract class RedlineShape
{
	/**
	 * Side length in pixels of the handles that a selected ellipse or rectangle draws itself; it
	 * is also divided by the layer scale for their hit tests. It is static, so it is shared by
	 * every shape.
	 */
	protected static int	handleSize	= 7;
	/**
	 * Side length of the bounding-box grips, used both for drawing and for hit testing. It also
	 * sets the 3*gripSize limit below which the middle grips are left out.
	 */
	protected static int	gripSize	= 5;
	/**
	 * Never null once constructed; drawing and hit tests read scale and pick tolerance from it.
	 */
	protected Drawing 	layer;							// my Redline layer
	protected boolean		selected	= false;	// am i selected?
	protected boolean		highlighted	= false;// am i highlighted?
	/**
	 * Used as the drawing colour and written to the file header; readHeader replaces it.
	 */
	protected Color			highlightColor = Color.red; // my color
	protected Color			selectedHandleColor = Color.yellow;
	protected Color outlineColor = Color.gray;
	protected Color handleColor = Color.green;
	protected String 		note = ""; 				// my note

	/**
	 * Create a Redline object on the specified layer
	 */
	public RedlineShape( Drawing layer) 
	{
		// Goes through setLayer so a null layer fails here, not later at the first getZoom call.
		setLayer( layer);
	}

	// Drawing abstract methods and methods ----------------------------------

	/**
	 * Draw the object on screen
	 */
	abstract public void draw( Graphics g, DWFRectangle bounds, Rectangle page, double scale);

	// Drawing concrete methods and methods ----------------------------------

	/**
	 * Draw a resize handle at p
	 */
	protected static void drawHandle( Graphics g, Point p, int gripSize, Color handleColor, Color outlineColor) 
	{
		// Draws an outer square in outlineColor with a square two pixels smaller in handleColor on
		// top, leaving a one-pixel border. With gripSize 5 the outer square covers p-2..p+2 and
		// the inner one covers p-1..p+1.
		g.setColor( outlineColor);
		g.fillRect( p.x - gripSize/2, p.y - gripSize/2, gripSize, gripSize);
		g.setColor( handleColor);
		g.fillRect( p.x - (gripSize-2)/2, p.y - (gripSize-2)/2, gripSize-2, gripSize-2);
	}

	/**
	 * Return handle rectangle associated with p
	 */
	protected static Rectangle handleBounds( Point p, int size) 
	{
		// Square of side size centred on p, using integer halving. With size 7 it spans p.x-3 to
		// p.x+3. A size of 0 gives an empty rectangle that contains no point.
		return new Rectangle( p.x - size/2, p.y - size/2, size, size);
	}

	/**
	 * Draw a bounding box and resize handles around this object
	 */
	protected void drawBoundingBox( Graphics g, DWFRectangle bounds, Rectangle page, double scale) 
	{
		// Handles are laid out here; changing their positions must be matched in getHandleAt, or
		// grips are drawn where they cannot be grabbed.
		DWFRectangle 	myBounds = getBounds(); // get object bounds
		if( myBounds != null)				// if there are bounds
		{
			// map to screen
			Rectangle	screen = new Rectangle(page.x + (int)Math.round( scale * (myBounds.minX - bounds.minX)),
					page.y + page.height - (int)Math.round( scale * (myBounds.minY - bounds.minY)),
					(int)Math.round( scale * myBounds.getWidth()), 
					(int)Math.round( scale * myBounds.getHeight()));
			// DWF y grows upward and screen y grows downward, so the y computed above is the
			// bottom edge. With page.y 0, page.height 400, scale 1, a bottom 100 units above the
			// canvas bottom and height 50, y goes from 300 to 250.
			screen.y -= screen.height;

			// draw a thin outline
			g.setColor( outlineColor);
			g.drawRect( screen.x, screen.y, screen.width, screen.height);

			// draw corner grips
			drawHandle( g, new Point( screen.x, screen.y), gripSize, handleColor, Color.black);
			drawHandle( g, new Point( screen.x+screen.width, screen.y), gripSize, handleColor, Color.black);
			drawHandle( g, new Point( screen.x+screen.width, screen.y+screen.height), gripSize, handleColor,Color.black);
			drawHandle( g, new Point( screen.x, screen.y+screen.height), gripSize, handleColor, Color.black);

			// draw middle grips if possible
			if( (int) (myBounds.getWidth() / layer.getZoom()) > 3*gripSize) // if enough room for middle grips
			{
				// Drawn only when the shape is wide enough. The test is the same as in
				// getHandleAt, so every drawn middle grip can also be grabbed.
				drawHandle( g, new Point( screen.x + screen.width/2, screen.y), gripSize, handleColor, Color.black);
				drawHandle( g, new Point( screen.x + screen.width/2, screen.y+screen.height), gripSize, handleColor, Color.black);
			}
			// Same rule vertically: the side grips need more than 3*gripSize of height.
			if( (int) (myBounds.getHeight() / layer.getZoom()) > 3*gripSize)
			{
				drawHandle( g, new Point( screen.x, screen.y + screen.height/2), gripSize, handleColor, Color.black);
				drawHandle( g, new Point( screen.x + screen.width, screen.y + screen.height/2), gripSize, handleColor, Color.black);
			}
		}
	}

	// Attribute accessors and properties ------------------------------------

	/**
	 * Return bounding rectangle in DWF coordinates
	 */
	abstract public DWFRectangle getBounds();

	/**
	 * Return handle number if this object is highlighted and p grabs one of the handles.
	 * Handles: 0 south west, 1 south east, 2 north east, 3 north west,
	 * 4 middle south, 5 middle north, 6 middle west, 7 middle east
	 */
	public Handle getHandleAt( Point p) 
	{
		// Only a highlighted shape offers these grips. Corners are tested first, so where grips
		// overlap on a small shape a corner wins.
		DWFRectangle bounds = getBounds();
		if( highlighted && bounds != null)
		{
			// Truncated to int. When gripSize / scale is below 1 the size is 0, every grip
			// rectangle is empty, and no handle is found.
			int 	size = (int) (gripSize / layer.getZoom()); // size in DWF coordinates

			// try to get corner grip
			if( handleBounds( new Point( bounds.minX, bounds.minY), size).contains( p))
				return new Handle( 0, 3);
			if( handleBounds( new Point( bounds.maxX, bounds.minY), size).contains( p))
				return new Handle( 1, 3);
			if( handleBounds( new Point( bounds.maxX, bounds.maxY), size).contains( p))
				return new Handle( 2, 3);
			if( handleBounds( new Point( bounds.minX, bounds.maxY), size).contains( p))
				return new Handle( 3, 3);

			// try to get middle grip, object must be 3 times gripSize wide
			if( (int) (bounds.getWidth() / layer.getZoom()) > 3*gripSize)
			{
				if( handleBounds( new Point( (bounds.minX + bounds.maxX)/2, bounds.minY), size).contains( p))
					return new Handle( 4);
				if( handleBounds( new Point( (bounds.minX + bounds.maxX)/2, bounds.maxY), size).contains( p))
					return new Handle( 5);
			}

			// try to get middle grip, object must be 3 times gripSize high
			if( (int) (bounds.getHeight() / layer.getZoom()) > 3*gripSize)
			{
				if( handleBounds( new Point( bounds.minX, (bounds.minY + bounds.maxY)/2), size).contains( p))
					return new Handle( 6);
				if( handleBounds( new Point( bounds.maxX, (bounds.minY + bounds.maxY)/2), size).contains( p))
					return new Handle( 7);
			}
		}

		// Also returned when the shape is not highlighted or has no bounds.
		return null;
	}

	abstract public void moveTo( Point p);

	/**
	 * Move the handle i to p
	 */
	public void dragHandle( int i, Point p) 
	{
		if( highlighted)
		{
			// Each handle moves only its own edges, and each edge is clamped against the opposite
			// one, so the box can collapse to zero width or height but never inverts.
			DWFRectangle bounds = getBounds();

			// compute new location for handle depending
			// on which handle we're dragging;
			// p is the current point for the dragged handle
			if(( i == 0) || ( i == 3) || ( i == 6))
				bounds.minX = Math.min( bounds.maxX, p.x);
			// Handles 0, 1 and 4 lie on the south edge; 2, 3 and 5 lie on the north edge; 0, 3 and
			// 6 on the west; 1, 2 and 7 on the east.
			if(( i == 0) || ( i == 1) || ( i == 4))
				bounds.minY = Math.min( bounds.maxY, p.y);
			if(( i == 1) || ( i == 2) || ( i == 7))
				bounds.maxX = Math.max( bounds.minX, p.x);
			if(( i == 2) || ( i == 3) || ( i == 5))
				bounds.maxY = Math.max( bounds.minY, p.y);
			// In RedlineEllipse and RedlineRectangle getBounds hands out a new DWFRectangle, so
			// the edits reach the shape only through this call.
			setBoundsFrom( bounds);
		}
	}

	/**
	 * true if resize handles enabled
	 */
	public boolean isResizable() 
	{
		// Shapes that support resize handles override this to return true.
		return false;
	}

	/**
	 * true if object is selected
	 */
	public boolean isSelected() 
	{
		return selected;
	}

	/**
	 * Mark object regardless. 
	 */
	public void setSelected( boolean i) 
	{
		selected = i;
	}

	// File I/O stuff and things to do ---------------------------------------

	/**
	 * Initialize object from values read from DWFPackage
	 */
	abstract public void fromElements( Vector elements) throws EntryFormatException;

	/**
	 * Return true if the point p hits this object
	 */
	abstract public boolean containsPoint( Point p);

	/**
	 * Load header information
	 */
	protected void readHeader( Vector elements, int numElements, String comment) throws EntryFormatException 
	{
		// The conditions short-circuit, so the size check guards elementAt(1) and (2). The layout
		// is start comment, note, colour, ..., end comment, as written by writeHeader. note and
		// highlightColor are assigned while being checked, so a failure further on leaves them
		// changed. If the colour check fails, highlightColor is left null.
		if(!(elements != null && 												// must have all my elements
				elements.size() >= numElements && 
				isStartElement( elements.firstElement(), comment) &&
				isEndElement( elements.lastElement(), comment) &&
				(note = extractNote( elements.elementAt( 1))) != null &&
				(highlightColor = extractColor( elements.elementAt( 2))) != null)) // highlight color
			throw new EntryFormatException();
	}

	/**
	 * Returns representation of object for writing
	 */
	abstract public Vector toElements();

	/**
	 * Set my Redline layer
	 */
	public void setLayer( Drawing layer) 
	{
		// Must not be null: draw and the hit tests call layer.getZoom().
		if( layer == null)
			throw new IllegalArgumentException( "redLineLayer == null");
		this.layer = layer;
	}

	/**
	 * Return true if object is selected or highlighted
	 */
	public boolean isMarked() 
	{
		if( highlighted || selected)
			return true;
		else
			return false;
	}

	/**
	 * Save header information
	 */
	protected void writeHeader( Vector elements, String comment) 
	{
		// The order and indices 0 to 2 must match readHeader, and the note prefix must match
		// extractNote. A null note is written as the text "null" and reads back as that string.
		elements.addElement( new CommentOpCode( comment + "_START"));
		elements.addElement( new CommentOpCode( "<<Note>> : " + note));
		elements.addElement( new SetColorOpCode( new DwfColor( highlightColor)));
	}

	/**
	 * Return true if it highlighted or not
	 */
	public boolean isHighlighted() 
	{
		return highlighted;
	}

	/**
	 * Set whether the object is highlighted
	 */
	public void setHighlighted( boolean highlighted) 
	{
		this.highlighted = highlighted;
	}

	/**
	 * Set a new highlight color
	 */
	public void setHighlightColor( Color color) 
	{
		if( color == null)
			throw new IllegalArgumentException( "color == null");
		highlightColor = color;
	}

	/**
	 * Set a new outline color
	 */
	public void setOutlineColor( Color color) 
	{
		outlineColor = color;
	}

	/**
	 * Extract color from a color element
	 */
	protected Color extractColor( Object element) 
	{
		// Only RGB colours are accepted; anything else returns null and makes readHeader throw.
		if( element instanceof SetColorOpCode) // must be SetColorOpCode with rgb color
		{
			SetColorOpCode c = (SetColorOpCode) element;
			if( c.getColor().isRgb())
				return c.getColor().toColor();
		}
		return null;
	}

	/**
	 * Extract note from a comment element
	 */
	protected String extractNote( Object element) 
	{
		if( element instanceof CommentOpCode) 
		{
			// Takes everything after the first prefix, so an empty note reads back as "" (not
			// null) and still passes readHeader.
			String s = ((CommentOpCode) element).getComment();
			int i;
			if((i = s.indexOf( "<<Note>> : ")) != -1)
				return s.substring( i + "<<Note>> : ".length());
		}
		return null;
	}

	/**
	 * Get my note
	 */
	public String getNote() 
	{
		return note;
	}

	/**
	 * Get my highlight color
	 */
	public Color getHighlightColor() 
	{
		return highlightColor;
	}

	/**
	 * Set a new note
	 */
	public void setNote( String note) 
	{
		this.note = note;
	}

	/**
	 * Set my bounds to a specified size and position
	 */
	abstract public void setBoundsFrom( DWFRectangle bounds);

	/**
	 * Return specified object to be start element
	 */
	protected boolean isStartElement( Object element, String comment) 
	{
		// Matches the tag anywhere in the comment, not only as the whole text; isEndElement does
		// the same.
		if( element instanceof CommentOpCode) // must be comment
			if(((CommentOpCode) element).getComment().indexOf( comment + "_START") != -1)
				return true;
		return false;
	}

	/**
	 * Return specified object to be end element
	 */
	protected boolean isEndElement( Object element, String comment) 
	{
		if( element instanceof CommentOpCode) // must be comment
			if(((CommentOpCode) element).getComment().indexOf( comment + "_END") != -1)
				return true;
		return false;
	}

	/**
	 * Create a Redline object of specified class
	 */
	protected static RedlineShape createShape( String className, Drawing redLineLayer) 
	{
		// These strings are the type tags written by each toElements, so they must stay in step
		// with it. An unknown tag returns null, which callers have to handle.
		if( className.equals( "bellano.dwf.RLArrow"))
			return new Arrow( redLineLayer);
		else if( className.equals( "bellano.dwf.RLCloud"))
			return new CloudShape( redLineLayer);
		else if( className.equals( "bellano.dwf.RLEllipse"))
			return new RedlineEllipse( redLineLayer);
		else if( className.equals( "bellano.dwf.RLFreehandPolyline"))
			return new Polyline( redLineLayer);
		else if( className.equals( "bellano.dwf.RLGroup"))
			return new ShapeGroup( redLineLayer);
		else if( className.equals( "bellano.dwf.RLLabeledArrow"))
			return new LabeledArrow( redLineLayer);
		else if( className.equals( "bellano.dwf.RLLine"))
			return new LineShape( redLineLayer);
		else if( className.equals( "bellano.dwf.RLRectangle"))
			return new RedlineRectangle( redLineLayer);
		else if( className.equals( "bellano.dwf.RLText"))
			return new TextLayer( redLineLayer);
		else
			return null;
	}

}
