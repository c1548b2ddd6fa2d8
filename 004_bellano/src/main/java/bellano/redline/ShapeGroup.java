package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A group is a composite RedlineShape, a collection of RedlineShapes. 
 *
 */
public class ShapeGroup extends RedlineShape {
	/**
	 * Members are kept in insertion order. That order is used for drawing, hit testing and writing
	 * opcodes.
	 */
	private Vector shapes;

	/**
	 * ShapeGroup constructor.
	 *
	 * @param l the DWF layer that owns the this RedlineShape class.
	 */
	public ShapeGroup(Drawing l) {
		super(l);
		shapes = new Vector();
	}

	/**
	 * @return the number of shapes in the group.
	 */
	public int getShapeCount() {
		return shapes.size();
	}

	/**
	 * Gets a shape that belongs to the item at the given index.
	 *
	 * @param index the index of the requested shape.
	 * @return The shape at the given index.
	 */
	public RedlineShape getShape(int index) throws ArrayIndexOutOfBoundsException {
		return (RedlineShape)shapes.elementAt(index);
	}

	/**
	 * Adds a new shape to the group. The shape is made neither highlighted nor selected.
	 *
	 * @param shape the new item to add to the group.
	 */
	public void addShape(RedlineShape shape) {
		if (shape == null) {
			throw new IllegalArgumentException("shape == null");
		}
		// Members are cleared of highlight and selection so that only the group's own state is
		// shown and handled.
		shape.setHighlighted(false);
		shape.setSelected(false);
		shapes.addElement(shape);
	}

	/**
	 * Assigns a new highlight color to the group.
	 *
	 * @param color the new highlight color.
	 */
	public void setHighlightColor(Color color)
	{
		// Unlike LabeledArrow, a null color is not rejected here.
		super.setHighlightColor(color);
		for (int i = 0; i < shapes.size(); i++) {
			((RedlineShape)shapes.elementAt(i)).setHighlightColor(color);
		}
	}
	/**
	 * @return the bounding rectangle of the group. It is the union of the bounding 
	 * rectangles of the shapes in the group, or null if it is empty.
	 */	
	public DWFRectangle getBounds() {
		// The rectangle starts inverted so the first member's bounds replace it.
		DWFRectangle bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		DWFRectangle b;
		int i;

		for (i = 0; i < shapes.size(); i++) {
			// Members without bounds, such as a Polyline with no points, are skipped.
			if ((b = getShape(i).getBounds()) != null) {
				bounds.includeRect(b);
			}
		}

		// No members, or only members without bounds, give null rather than the inverted
		// rectangle.
		return bounds.isEmpty() ? null : bounds;
	}

	/**
	 * @param location a point.
	 * @return true if any of the subshapes contain the given point, false otherwise.
	 */
	public boolean containsPoint(Point location) {
		for (int i = 0; i < shapes.size(); i++) {
			if (getShape(i).containsPoint(location)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the bounding box handles are offered, when the group is highlighted.
	 */
	public Handle getHandleAt(Point location) {
		// Members' own handles are never offered. Only the group's bounding box can be dragged.
		if (highlighted) {
			return super.getHandleAt(location);
		} else {
			return null;
		}
	}

	/**
	 * @param location an offset.
	 * Moves all subshapes of the group by the offset.
	 */
	public void moveTo(Point location) {
		for (int i = 0; i < shapes.size(); i++) {
			getShape(i).moveTo(location);
		}
	}

	/**
	 * @param index the index of the handle to drag.
	 * @param location the new location of the dragged handle.
	 *
	 * The only handles of the group are those of its bounding rectangle.
	 */
	public void dragHandle(int index, Point location) {
		if (highlighted) {
			super.dragHandle(index, location);
		}
	}

	/**
	 * @param targetBounds new bounds of the group. Every shape of the group is scaled 
	 * and moved proportionally into the target bounds. Nothing happens when the target 
	 * would be 10 pixels or less wide or high on the screen.
	 * 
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
		RedlineShape part;
		DWFRectangle prevBounds = null;
		double relX = 0;
		double relY = 0;

		// Each member keeps its relative position and size inside the group. A Polyline member
		// also applies its own 10 pixel limit, so a small one may keep its size while the others
		// change.
		for (int i = 0; i < shapes.size(); i++) {
			part = getShape(i);
			prevBounds = part.getBounds();
			if (prevBounds == null) {
				continue;
			}
			relX = (double)(prevBounds.minX - shapeBounds.minX) / (double)shapeBounds.getWidth();
			relY = (double)(prevBounds.minY - shapeBounds.minY) / (double)shapeBounds.getHeight();
			part.setBoundsFrom(new DWFRectangle((targetBounds.minX + (int)(relX * targetBounds.getWidth())), (targetBounds.minY + (int)(relY * targetBounds.getHeight())), targetBounds.minX + (int)(relX * targetBounds.getWidth()) + (int)(scaleX * prevBounds.getWidth()), targetBounds.minY + (int)(relY * targetBounds.getHeight()) + (int)(scaleY * prevBounds.getHeight())));
		}
	}

	/**
	 * Draws the shapes in the group at the bounds.
	 *
	 * @param g the output graphics.
	 * @param bounds the world bounds for scaling.
	 * @param area the component bounds for scaling.
	 * @param scale the scale of the transformation to 'world' coordinates.
	 */
	public void draw(Graphics g, DWFRectangle bounds, Rectangle area, double scale) {
		for (int i = 0; i < shapes.size(); i++) {
			getShape(i).draw(g, bounds, area, scale);
		}

		if (highlighted == true) {
			drawBoundingBox(g, bounds, area, scale);
		}
	}

	/**
	 * Converts itself to a vector of opcodes.
	 *
	 * @return a vector of opcodes that represent the group.
	 */
	public Vector toElements() {
		Vector	elements = new Vector();

		writeHeader(elements, "bellano.dwf.RLGroup");

		for (int i = 0; i < shapes.size(); i++) {
			Vector q = ((RedlineShape)shapes.elementAt(i)).toElements();

			for (int j = 0; j < q.size(); j++) {
				elements.addElement(q.elementAt(j));
			}
		}

		elements.addElement(new CommentOpCode("bellano.dwf.RLGroup_END"));
		return elements;
	}

	/**
	 * Tries to initialize the group from a vector of opcodes.
	 *
	 * @param v the vector of opcodes.
	 */
	public void fromElements(Vector v) throws EntryFormatException {
		readHeader(v, 3, "bellano.dwf.RLGroup");
		// Members are read from index 3 up to but not including the closing comment.
		Vector	parts = Drawing.readShapes(v, 3, (v.size() - 1 - 3), layer);

		// Any number of members is accepted, including none.
		if (parts == null) {
			throw new EntryFormatException();
		}

		for (int i = 0; i < parts.size(); i++) {
			// Loaded members pass through addShape, so they lose any highlight or selection.
			addShape((RedlineShape)parts.elementAt(i));
		}
	}
}
