package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawLineOpCode;
import bellano.drawing.PolylineOpCode;
import bellano.drawing.SetFillModeOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An arrow between two points, with a filled arrow head at the start point. 
 * LabeledArrow uses this class as a subshape, too. The length of the arrow head 
 * is stored as a comment opcode.
 *
 */
public class Arrow extends RedlineShape {
	/**
	 * The arrow head is drawn at start. end is the plain end of the shaft.
	 */
	protected Point	start;
	protected Point	end;
	protected int	arrowHeadLength;
	protected int	arrowHeadAngle;	// degrees

	/**
	 * Arrow constructor. Sets the size of the arrow head and the start and end points.
	 *
	 * @param layer the DWF layer that owns this RedlineShape class.
	 */
	public Arrow(Drawing layer) {
		super(layer);
		start = new Point(0, 0);
		end = new Point(0, 0);
		arrowHeadLength = 12;
		// arrowHeadAngle is never written by toElements, so parsed arrows always keep 15.
		arrowHeadAngle = 15;
	}

	/**
	 * Sets the starting point of the arrow.
	 *
	 * @param startPoint the starting point of the arrow.
	 */
	public void setStart(Point startPoint)	{
		if (startPoint == null) {
			throw new IllegalArgumentException("startPoint == null");
		}
		// The existing Point is updated in place, so a Point held from getEnd or getBounds callers
		// keeps tracking the arrow.
		start.setLocation(startPoint);
	}

	/**
	 * Returns the end point of the arrow.
	 *
	 * @return the end point of the arrow.
	 */
	public Point getEnd() { return end; }

	/**
	 * Sets the end point of the arrow.
	 *
	 * @param endPoint the end point of the arrow.
	 */
	public void setEnd(Point endPoint) {
		if (endPoint == null) {
			throw new IllegalArgumentException("endPoint == null");
		}
		end.setLocation(endPoint);
	}

	/**
	 * Sets the length of the head of the arrow.
	 *
	 * @param arrowHeadLength the length of the arrow head.
	 */
	public void setArrowHeadLength(int arrowHeadLength) { this.arrowHeadLength = arrowHeadLength; }

	/**
	 * @return true, because the arrow must be resizable.
	 */
	public boolean isResizable()	{ return true; }

	/*
	 **********************************************************************
	 * RedlineShape methods
	 **********************************************************************
	 */
	/**
	 * @return the bounding rectangle of the arrow. It is the bounding rectangle 
	 * of the start and the end points of the arrow.
	 */	
	public DWFRectangle getBounds()	{
		return DWFRectangle.fromCorners(start, end);
	}

	/**
	 * @param location a point.
	 * @return true if the given point is near the line of the arrow, within the 
	 * tolerance given by the layer's base scale and scale, false otherwise.
	 */
	public boolean containsPoint(Point location) {
		// The tolerance is in world units: baseScale divided by the current scale.
		int			r = (int)(layer.getTolerance() / layer.getZoom());

		double x1 = (double)start.x;
		double y1 = (double)start.y;
		double x2 = (double)end.x;
		double y2 = (double)end.y;
		double x3 = (double)location.x;
		double y3 = (double)location.y;

		double len = Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
		if (len == 0.0) {
			return (int)Math.sqrt(((x3 - x1) * (x3 - x1)) + ((y3 - y1) * (y3 - y1))) <= r;
		}
		// u is the projection of the point onto the line from start to end. Values outside 0 to 1
		// mean its foot lies beyond an end, so points past the ends never hit.
		double u=((x3-x1)*(x2-x1)+(y3-y1)*(y2-y1))/(len*len);

		if((u < 0.0)||(u > 1.0)) {
			return false;
		}

		double x = x1 + u * (x2 - x1);
		double y = y1 + u * (y2 - y1);
		// The distance is truncated to an int before it is compared with r.
		int dist = (int)Math.sqrt(((x3 - x) * (x3 - x)) + ((y3 - y) * (y3 - y)));

		return (dist > r) ? false : true;
	}

	/**
	 * Looks for a handle in the given location.
	 *
	 * If the arrow shape is highlighted, the bounding box handles are used. 
	 * If it is selected, the handles are the start and end points of the arrow.
	 *
	 * @param location a point.
	 * @return the handle that was found at the given location, null if there's none.
	 */
	public Handle getHandleAt(Point location) {
		// Highlight takes precedence over selection.
		if (highlighted) {
			return super.getHandleAt(location);
		}

		if (selected) {
			// The handle size is in screen pixels and is divided by the scale to get world units.
			// Handle 0 is the start and handle 1 is the end.
			int r = (int)((double)RedlineShape.handleSize / layer.getZoom());

			if (RedlineShape.handleBounds(start, r).contains(location)) {
				return new Handle(0, 1);
			}

			if (RedlineShape.handleBounds(end, r).contains(location)) {
				return new Handle(1, 1);
			}

		}

		return null;
	}

	/**
	 * @param location an offset. 
	 * Moves the arrow by the given offset.
	 */
	public void moveTo(Point location) {
		start.translate(location.x, location.y);
		end.translate(location.x, location.y);
	}

	/**
	 * @param handleIndex an index.
	 * @param location a point.
	 *
	 * Drags the given handle to the location. If the arrow is highlighted, 
	 * RedlineShape.dragHandle() is used. If it is selected, handle 0 is the start 
	 * point and handle 1 the end point, and dragging sets the point's location.
	 */
	public void dragHandle(int handleIndex, Point location) {
		if (highlighted) {
			super.dragHandle(handleIndex, location);
		} else if (selected) {
			if (handleIndex == 0) {
				start.setLocation(location);
			} else if (handleIndex == 1) {
				end.setLocation(location);
			}
		}
	}

	/**
	 * @param targetBounds new bounds to which this shape should overlay. The direction 
	 * of the arrow is kept.
	 * 
	 */
	public void setBoundsFrom(DWFRectangle targetBounds) {
		// The direction is kept per axis. When start and end share an x (or y), the else branch
		// puts start at max. For example, start (5, 0) and end (1, 9) in target 0..10 by 0..20
		// give start (10, 0) and end (0, 20).
		if (start.x < end.x) {
			start.x = targetBounds.minX;
			end.x = targetBounds.maxX;
		} else {
			start.x = targetBounds.maxX;
			end.x = targetBounds.minX;
		}

		if (start.y < end.y) {
			start.y = targetBounds.minY;
			end.y = targetBounds.maxY;
		} else {
			start.y = targetBounds.maxY;
			end.y = targetBounds.minY;
		}
	}

	/**
	 * Draws the arrow at the bounds.
	 *
	 * @param g the output graphics.
	 * @param bounds the world bounds for scaling.
	 * @param area the component bounds for scaling.
	 * @param scale the scale of the transformation to 'world' coordinates.
	 * Computes the screen coordinates of the start and end points and of the arrow head, then draws them.
	 */
	public void draw(Graphics g, DWFRectangle bounds, Rectangle area, double scale) {
		// The y axis is flipped because world y grows upwards and screen y downwards. For example,
		// area.y 0, height 400, scale 2 and y - minY 50 give screen y 300.
		Point wStart = new Point(area.x + (int)(scale * (start.x - bounds.minX)),
			area.y + area.height - (int)(scale * (start.y - bounds.minY)));

		Point wEnd = new Point(area.x + (int)(scale * (end.x - bounds.minX)),
			area.y + area.height - (int)(scale * (end.y - bounds.minY)));

		Point[] lines = computeArrowHead();
		Point[] arrowHead = new Point[3];

		for (int i = 0; i < 3; i++) {
			arrowHead[i] = new Point(area.x + (int)(scale * (lines[i].x - bounds.minX)),
				area.y + area.height - (int)(scale * (lines[i].y - bounds.minY)));
		}

		g.setColor(highlightColor);
		g.drawLine(wStart.x, wStart.y, wEnd.x, wEnd.y);

		/*
		 * Draw a fully filled arrow head.
		 */
		int[] xpoints = new int[3];
		int[] ypoints = new int[3];
		for (int i = 0; i < 3; i++) {
			xpoints[i] = arrowHead[i].x;
			ypoints[i] = arrowHead[i].y;
		}
		g.fillPolygon(xpoints, ypoints, 3);

		if (selected) {
			drawHandle(g, wStart, RedlineShape.handleSize, selectedHandleColor, Color.black);
			drawHandle(g, wEnd, RedlineShape.handleSize, selectedHandleColor, Color.black);
		} else if (highlighted) {
			drawBoundingBox(g, bounds, area, scale);
		}
	}
	/*
	 **********************************************************************
	 * RedlineShape parsing optimization
	 **********************************************************************
	 */
	/**
	 * Converts the arrow to a vector of OpCodes by using the computeArrowHead().
	 *
	 * @return a vector of OpCodes that represent the arrow: the header, a comment 
	 * with the arrow head length, the line, the filled arrow head and the closing comment.
	 */
	public Vector toElements() {
		Vector	elements = new Vector();
		Point[]	elemPoints = computeArrowHead();

		writeHeader(elements, "bellano.dwf.RLArrow");
		elements.addElement(new CommentOpCode("ArrowHeadLength = " + arrowHeadLength));
		// The shaft goes from start to end. The head is closed by repeating its first corner, and
		// fill mode is on only around it.
		elements.addElement(new DrawLineOpCode(new Point[] { start, end }));
		elements.addElement(new SetFillModeOpCode(true));
		elements.addElement(new PolylineOpCode(new Point[] { elemPoints[0], elemPoints[1], elemPoints[2], elemPoints[0] }));
		elements.addElement(new SetFillModeOpCode(false));
		elements.addElement(new CommentOpCode("bellano.dwf.RLArrow_END"));
		return elements;
	}

	/**
	 * Tries to initialize the arrow from a vector of OpCodes.
	 *
	 * @param v the vector of OpCodes.
	 */
	public void fromElements(Vector v) throws EntryFormatException {
		int i = -1;

		readHeader(v, 9, "bellano.dwf.RLArrow");

		// The comment at index 3 is optional. If it is missing, the current head length is kept;
		// if it is a comment without the prefix or with a non-integer value, parsing fails.
		if (v.elementAt(3) instanceof CommentOpCode) {
			String comment = ((CommentOpCode)v.elementAt(3)).getComment();

			if ((i = comment.indexOf("ArrowHeadLength = ")) == -1) {
				throw new EntryFormatException();
			}

			try {
				arrowHeadLength = Integer.parseInt(comment.substring(i + "ArrowHeadLength = ".length()));
			} catch (NumberFormatException e) {
				throw new EntryFormatException();
			}
		}

		int index = -1;

		// The line is accepted at index 4 or 5. The head polyline is not read, since
		// computeArrowHead rebuilds it from the points and the length.
		if (v.elementAt(4) instanceof DrawLineOpCode) {
			index = 4;
		} else if (v.elementAt(5) instanceof DrawLineOpCode) {
			index = 5;
		} 

		if (index == -1) {
			throw new EntryFormatException();
		}

		DrawLineOpCode lineOpCode = (DrawLineOpCode)v.elementAt(index);
		if (lineOpCode.getPointCount() != 2) {
			throw new EntryFormatException();
		}

		Point[]	points = lineOpCode.getPoints();
		// The arrow copies the locations from that array into its own Point objects.
		start.setLocation(points[0]);
		end.setLocation(points[1]);
	}
	/*
	 **********************************************************************
	 * Subclass specific methods
	 **********************************************************************
	 */
	/**
	 * Computes the arrow head.
	 *
	 * @return the three corners of the arrow head, the first one is the start point.
	 */
	protected Point[] computeArrowHead() {
		double length = Math.sqrt(((double)start.x - (double)end.x) * ((double)start.x - (double)end.x)
			+ (((double)start.y - (double)end.y) * ((double)start.y - (double)end.y)));
		// x and y are the components of the unit vector from end to start, swapped. tanHalfAngle
		// is the tangent of arrowHeadAngle itself.
		double x = (start.y - end.y) / length;
		double y = (start.x - end.x) / length;
		double tanHalfAngle = Math.tan((Math.PI / (double)180) * arrowHeadAngle);

		Point[] arrow = new Point[3];
		arrow[0] = start;
		// Worked numbers: start (0, 0), end (100, 0), length 12 and angle 15 give x 0, y -1 and
		// tangent about 0.268. The corners are then (12, -3) and (12, 3), back along the shaft.
		arrow[1] = new Point(start.x - (int)(arrowHeadLength * (y + x * tanHalfAngle)),
			start.y - (int)(arrowHeadLength * (x - y * tanHalfAngle)));
		arrow[2] = new Point(start.x - (int)(arrowHeadLength * (y - x * tanHalfAngle)),
			start.y - (int)(arrowHeadLength * (x + y * tanHalfAngle)));

		return arrow;
	}
}
