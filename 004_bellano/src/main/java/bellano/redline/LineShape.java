package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawLineOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A class representing a line segment.
 */
public class LineShape extends RedlineShape
{
	/**
	 * The first control point of the line.
	 */
	protected Point start = new Point(0, 0);
	
	/**
	 * The second control point of the line.
	 */
	protected Point end = new Point(0, 0);
	
	public LineShape(Drawing animator)
	{
		super(animator);
	}
	
	/**
	 * Returns the first control point of the line.
	 * 
	 * @return The first control point of the line.
	 */
	public Point getStart()
	{
		return start;
	}
	
	/**
	 * Sets the first control point of the line.
	 * 
	 * @param p1 The first control point of the line.
	 */
	public void setStart(Point p1)
	{
		if (p1 == null)
			throw new IllegalArgumentException("p1 == null");
		
		// Coordinates are copied into the existing point, so the caller's object is not kept.
		start.setLocation(p1);
	}
	
	/**
	 * Returns the second control point of the line.
	 * 
	 * @return The second control point of the line.
	 */
	public Point getEnd()
	{
		return end;
	}
	
	/**
	 * Sets the second control point of the line.
	 * 
	 * @param p2 The second control point of the line.
	 */
	public void setEnd(Point p2)
	{
		if (p2 == null)
			throw new IllegalArgumentException("p2 == null");
		
		end.setLocation(p2);
	}
	
	/**
	 * Returns whether the line can be resized.
	 * 
	 * @return true
	 */
	public boolean isResizable()
	{
		return true;
	}
	
	/**
	 * Returns the bounding rectangle of the line.
	 * 
	 * @return The bounding rectangle of the line.
	 */
	public DWFRectangle getBounds()
	{
		return DWFRectangle.fromCorners(start, end);
	}
	
	/**
	 * Determines if the specified location is contained in this
	 * shape.
	 * 
	 * @param p The point to check.
	 * @return True if the point is contained in the shape, otherwise false.
	 */
	public boolean containsPoint(Point p)
	{
		// Tolerance is in pixels. Dividing by zoom gives world units, so 5 at zoom 0.5 becomes 10.
		int tol = (int)(layer.getTolerance() / layer.getZoom());
		double x1 = start.x;
		double y1 = start.y;
		double x2 = end.x;
		double y2 = end.y;
		double l = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		// u is where the perpendicular from p meets the line, 0 at start and 1 at end. Outside
		// that range the point misses even when it is near an endpoint.
		double u = (l == 0) ? 0 : ((y1 - p.y) * (y1 - y2) - (x1 - p.x) * (x2 - x1)) / (l * l);
		
		if ((u < 0) || (u > 1))
			return false;
		
		double x = x1 + u * (x2 - x1);
		double y = y1 + u * (y2 - y1);
		
		// The distance is truncated before the compare, so up to tol + 0.99 still counts as a hit.
		if ((int) Math.sqrt((p.x - x) * (p.x - x) + (p.y - y) * (p.y - y)) > tol)
			return false;
		else
			return true; /* Within tolerance */
	}
	
	/**
	 * Returns the handle at the specified location, or null if no handle
	 * is there.
	 * 
	 * @param p The location to check.
	 * @return The handle at the specified location, or null if no handle
	 * is there.
	 */
	public Handle getHandleAt(Point p)
	{
		// Highlighted lines use the base class handles. Selected lines offer handle 0 at start and
		// handle 1 at end.
		if (highlighted)
		{
			return super.getHandleAt(p);
		}
		else if (selected)
		{
			int hs = (int)(layer.getTolerance() / layer.getZoom());
			
			if (RedlineShape.handleBounds(start, hs).contains(p))
				return new Handle(0, 1);
			else if (RedlineShape.handleBounds(end, hs).contains(p))
				return new Handle(1, 1);
		}
		
		return null;
	}
	
	/**
	 * Moves the line by the specified offset.
	 * 
	 * @param p The offset to move the line by.
	 */
	public void moveTo(Point p)
	{
		start.translate(p.x, p.y);
		end.translate(p.x, p.y);
	}
	
	/**
	 * Moves a handle on the line.
	 * 
	 * @param handleNum The number of the handle.
	 * @param p The new handle location.
	 */
	public void dragHandle(int handleNum, Point p)
	{
		// This uses the same split as getHandleAt: when selected, handle 0 moves start and handle
		// 1 moves end.
		if (highlighted)
		{
			super.dragHandle(handleNum, p);
		}
		else if (selected)
		{
			if (handleNum == 0)
				start.setLocation(p);
			else if (handleNum == 1)
				end.setLocation(p);
		}
	}
	
	/**
	 * Sets the position and size of the shape to match the
	 * specified rectangle.
	 * 
	 * @param r The new bounding rectangle of the shape.
	 */
	public void setBoundsFrom(DWFRectangle r)
	{
		// Keep the line's direction as it was before the change
		boolean startLeft = start.x < end.x;
		boolean startBelow = start.y < end.y;
		
		// Start (0,10) and end (5,0) give start (minX,maxY) and end (maxX,minY). Equal coordinates
		// count as neither left nor below.
		start.x = startLeft ? r.minX : r.maxX;
		start.y = startBelow ? r.minY : r.maxY;
		end.x = startLeft ? r.maxX : r.minX;
		end.y = startBelow ? r.maxY : r.minY;
	}
	
	/**
	 * Draws the line segment on the specified graphics context.
	 * 
	 * @param g The graphics context.
	 * @param world The world rectangle.
	 * @param display The display rectangle.
	 * @param scale The scale factor for drawing.
	 */
	public void draw(Graphics g, DWFRectangle world, Rectangle display, double scale)
	{
		Point p1 = new Point(display.x + (int)(scale * (start.x - world.minX)),
			display.y + display.height - (int)(scale * (start.y - world.minY)));
		Point p2 = new Point(display.x + (int)(scale * (end.x - world.minX)),
			display.y + display.height - (int)(scale * (end.y - world.minY)));
		
		g.setColor(highlightColor);
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
		
		// The bounding box is drawn only when the line is highlighted but not selected.
		if (selected)
		{
			RedlineShape.drawHandle(g, p1, handleSize, selectedHandleColor, Color.black);
			RedlineShape.drawHandle(g, p2, handleSize, selectedHandleColor, Color.black);
		}
		else if (highlighted)
			drawBoundingBox(g, world, display, scale);
	}
	
	/**
	 * Returns a collection of drawing elements representing this shape.
	 * 
	 * @return A vector containing the shape.
	 */
	public Vector toElements()
	{
		Vector v = new Vector();
		
		writeHeader(v, "bellano.dwf.RLLine");
		
		// The opcode is given the start and end objects themselves.
		DrawLineOpCode dle = new DrawLineOpCode(new Point[]{ start, end });
		
		v.addElement(dle);
		v.addElement(new CommentOpCode("bellano.dwf.RLLine_END"));
		
		return v;
	}
	
	/**
	 * Initializes the shape from a collection of drawing elements.
	 * 
	 * @param v A vector containing a shape.
	 * @exception EntryFormatException Thrown when parsing fails.
	 */
	public void fromElements(Vector v) throws EntryFormatException
	{
		readHeader(v, 5, "bellano.dwf.RLLine");
		
		int i = -1;
		
		// The line opcode may sit at element 3 or 4, and it must have exactly two points.
		if ((v.elementAt(3)) instanceof DrawLineOpCode)
		{
			i = 3;
		}
		else if ((v.elementAt(4)) instanceof DrawLineOpCode)
		{
			i = 4;
		}
		
		if ((i == -1) || (((DrawLineOpCode) v.elementAt(i)).getPointCount() != 2))
			throw new EntryFormatException();
		
		Point[] pts = ((DrawLineOpCode) v.elementAt(i)).getPoints();
		
		// The parsed points become this shape's own points.
		start = pts[0];
		end = pts[1];
	}
}
