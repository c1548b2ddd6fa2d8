package bellano.redline;

import bellano.drawing.BoundedOpCode;
import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.PolylineOpCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A freehand polyline: a polygonal chain given by a list of vertices.
 *
 */
public class Polyline extends RedlineShape {
	/**
	 * Points are held by reference. addPoint, moveTo, dragHandle and setBoundsFrom all change the
	 * stored Point objects.
	 */
	protected Vector points;

	/**
	 * Polyline constructor.
	 *
	 * @param layer the DWF layer which owns this RedlineShape.
	 */
	public Polyline(Drawing layer) {
		super(layer);
		points = new Vector();
	}

	/**
	 * Adds a new point to the end of the point list.
	 *
	 * @param point the point to be added.
	 */
	public void addPoint(Point point) {
		if (point == null) {
			throw new IllegalArgumentException("point == null");
		}
		points.addElement(point);
	}

	/**
	 * Removes the last point in the point list.
	 */
	public void removeLastPoint() {
		// On an empty polyline this does nothing.
		if (points.size() > 0) {
			points.removeElementAt(points.size() - 1);
		}
	}

	/**
	 * @return true, because the polyline is resizable.
	 */
	public boolean isResizable()	{ return true; }

	/*
	 **********************************************************************
	 * RedlineShape methods
	 **********************************************************************
	 */
	/**
	 * @return the bounding rectangle of the shape, or null if it has no points.
	 */	
	public DWFRectangle getBounds()	{
		if (points.isEmpty()) {
			return null;
		}

		Point[] pp = new Point[points.size()];
		points.copyInto(pp);
		return BoundedOpCode.computeBounds(pp);
	}

	/**
	 * @param test a point. 
	 * @return true if the given point is in the bounding rectangle of the polyline, 
	 * false otherwise.
	 */
	public boolean containsPoint(Point test) {
		// The hit test uses the bounding rectangle, not the distance to the segments, so points in
		// the gaps of a bent line also hit.
		DWFRectangle bounds = getBounds();
		return (bounds != null) && bounds.containsPoint(test);
	}

	/**
	 * Looks for a handle in the given location.
	 *
	 * If the polyline is highlighted, the bounding box handles are used. 
	 * If the polyline is selected, the handles are its vertices.
	 *
	 * @param location a point.
	 * @return the handle that was found at the given location, null if there's none.
	 */
	public Handle getHandleAt(Point location) {
		if (highlighted) {
			return super.getHandleAt(location);
		}

		if (selected) {
			// The handle size is in screen pixels, converted to world units. The first vertex in
			// list order wins when handles overlap, and the handle index is the vertex index.
			int r = (int)((double)RedlineShape.handleSize / layer.getZoom());

			for (int i = 0; i < points.size(); i++) {
				if (RedlineShape.handleBounds((Point)points.elementAt(i), r).contains(location)) {
					return new Handle(i, 1);
				}
			}
		}

		return null;
	}

	/**
	 * @param location an offset. 
	 * Moves all points by the offset.
	 */
	public void moveTo(Point location)	{
		int i;

		for (i = 0; i < points.size(); i++) {
			((Point)points.elementAt(i)).translate(location.x, location.y);
		}
	}

	/**
	 * @param index an index.
	 * @param location a point.
	 * Moves the vertex with the given index to the location.
	 */
	public void dragHandle(int index, Point location) {
		if (highlighted) {
			super.dragHandle(index, location);
		} else if (selected) {
			// Out-of-range indices are ignored.
			if ((index >= 0) && (index < points.size())) {
				((Point)points.elementAt(index)).setLocation(location);
			}
		}
	}

	/**
	 * Sets the bounds of the shape by applying the transformation for each point.
	 * Nothing happens when the target would be 10 pixels or less wide or high on the screen.
	 *
	 * @param targetBounds world bounds of the shape.
	 */
	public void setBoundsFrom(DWFRectangle targetBounds) {
		double scale = layer.getZoom();

		// The limit is in screen pixels, width times scale. For example, at scale 0.5 a target 20
		// wide gives 10 and is refused.
		if ((targetBounds.getWidth() * scale <= 10) || (targetBounds.getHeight() * scale <= 10)) {
			return;
		}

		DWFRectangle shapeBounds = getBounds();
		double scaleX = (double)targetBounds.getWidth() / (double)shapeBounds.getWidth();
		double scaleY = (double)targetBounds.getHeight() / (double)shapeBounds.getHeight();
		Point p;

		for (int i = 0; i < points.size(); i++) {
			p = (Point)points.elementAt(i);
			// Each vertex keeps its relative position. For example, shape minX 0 and width 100,
			// target minX 50 and width 200 move x 25 to 50 + 2 * 25 = 100.
			p.x = targetBounds.minX + (int)(scaleX * (double)(p.x - shapeBounds.minX));
			p.y = targetBounds.minY + (int)(scaleY * (double)(p.y - shapeBounds.minY));
		}
	}

	/**
	 * Draws the points of the polyline, connecting the neighbouring points by lines.
	 *
	 * @param g the output graphics.
	 * @param bounds the world bounds for scaling.
	 * @param area the component bounds for scaling.
	 * @param scale the scale of the transformation to 'world' coordinates.
	 * If the Polyline shape is selected, it also draws a handle at every vertex.
	 */
	public void draw(Graphics g, DWFRectangle bounds, Rectangle area, double scale) {
		Point[] ppoints = new Point[points.size()];
		int i;
		Point p;

		for (i = 0; i < points.size(); i++) {
			p = (Point)points.elementAt(i);
			ppoints[i] = new Point(0, 0);
			// Screen coordinates are rounded here, and y is flipped because world y grows upwards.
			ppoints[i].x = area.x + (int)Math.round(scale * (p.x - bounds.minX));
			ppoints[i].y = area.y + area.height - (int)Math.round(scale * (p.y - bounds.minY));
		}

		g.setColor(highlightColor);
		for (i = 0; i < (ppoints.length - 1); i++) {
			g.drawLine(ppoints[i].x, ppoints[i].y, ppoints[i + 1].x, ppoints[i + 1].y);
		}

		if (selected) {
			for (i = 0; i < ppoints.length; i++) {
				drawHandle(g, ppoints[i], RedlineShape.handleSize, selectedHandleColor, Color.black);
			}
		} else if (highlighted == true) {
			drawBoundingBox(g, bounds, area, scale);
		}

	}
	/*
	 **********************************************************************
	 * RedlineShape parsing optimization
	 **********************************************************************
	 */
	/**
	 * @return a vector of OpCodes that represent the polyline: the header, a polyline 
	 * opcode with the points and the closing comment. A single point is written twice.
	 */
	public Vector toElements() {
		Vector	elements = new Vector();
		// A single point is written twice so the opcode always holds at least two points.
		Point[] ppoints = new Point[points.size() > 1 ? points.size() : 2];
		int i;

		writeHeader(elements, "bellano.dwf.RLFreehandPolyline");

		for (i = 0; i < points.size(); i++) {
			ppoints[i] = (Point)points.elementAt(i);
		}

		if (points.size() == 1) {
			ppoints[1] = new Point(ppoints[0]);
		}

		elements.addElement(new PolylineOpCode(ppoints));
		elements.addElement(new CommentOpCode("bellano.dwf.RLFreehandPolyline_END"));
		return elements;
	}

	/**
	 * Tries to initialize the polyline from a vector of OpCodes. The polyline 
	 * opcode is looked for at element 3 or 4.
	 *
	 * @param v the vector of OpCodes.
	 */
	public void fromElements(Vector v) throws EntryFormatException {
		// The polyline opcode is looked for at element 3 or 4.
		readHeader(v, 5, "bellano.dwf.RLFreehandPolyline");
		int index = -1;

		if (v.elementAt(3) instanceof PolylineOpCode) {
			index = 3;
		} else if (v.elementAt(4) instanceof PolylineOpCode) {
			index = 4;
		} 

		if (index == -1)
			throw new EntryFormatException();

		Point[] ppoints = ((PolylineOpCode)v.elementAt(index)).getPoints();
		int i;

		for (i = 0; i < ppoints.length; i++) {
			// Points are appended to any already present, and the opcode's Point objects are used
			// directly.
			points.addElement(ppoints[i]);
		}
	}
}
