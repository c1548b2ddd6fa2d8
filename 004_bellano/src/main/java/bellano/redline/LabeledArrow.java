package bellano.redline;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An arrow with a label and a text marker.
 *
 * LabeledArrow is composed of four subshapes: 
 * 	an arrow (class Arrow), 
 * 	a line for the label (class LineShape), 
 * 	a rectangle border around the marker (class RedlineRectangle), 
 * 	and a TextLayer that represents the marker. 
 *
 * Most of its functions are delegated to the subshapes.
 *
 */
public class LabeledArrow extends RedlineShape {
	protected Arrow arrow;
	protected LineShape label;
	protected RedlineRectangle leader;	// border
	protected TextLayer marker;		// text in the shape

	/**
	 * LabeledArrow constructor. Creates the Arrow, LineShape, RedlineRectangle 
	 * and the TextLayer subshapes.
	 *
	 * @param layer the DWF layer that owns this RedlineShape.
	 */
	public LabeledArrow(Drawing layer) {
		// The four parts are made for the same layer as this shape. fromElements may later replace
		// them with parsed ones.
		super(layer);
		arrow = new Arrow(layer);
		label = new LineShape(layer);
		leader = new RedlineRectangle(layer);
		marker = new TextLayer(layer);
	}

	/**
	 * Returns the arrow.
	 *
	 * @return the arrow.
	 */
	public Arrow getArrow()  { return arrow; }

	/**
	 * Returns the label.
	 *
	 * @return the label.
	 */
	public LineShape getLabel()	{ return label; }

	/**
	 * Returns the leader.
	 *
	 * @return the leader.
	 */
	public RedlineRectangle getLeader()	{ return leader; }

	/**
	 * Returns the marker.
	 *
	 * @return the marker.
	 */
	public TextLayer getMarker()	{ return marker; }

	/** 
	 * Assigns a new highlight color to subshapes and to itself.
	 *
	 * @param color the new highlight color.
	 */
	public void setHighlightColor(Color color) {
		// Null is rejected before any part is touched, so a failing call changes no color.
		if (color == null) {
			throw new IllegalArgumentException("color == null");
		}
		RedlineShape[] parts = getParts();

		for (int i = 0; i < parts.length; i++) {
			parts[i].setHighlightColor(color);
		}

		super.setHighlightColor(color);
	}

	/**
	 * @return true, because LabeledArrow is able to be resized.
	 */
	public boolean isResizable() { return true; }

	/**
	 * Marks the shape and all of its subshapes as selected or not selected.
	 *
	 * @param selected the "selected" value of the shape.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		RedlineShape[] parts = getParts();

		for (int i = 0; i < parts.length; i++) {
			parts[i].setSelected(selected);
		}
	}
	/**
	 * Updates the layout of LabeledArrow. The marker is fitted to its text, and if 
	 * its bounds changed, the border gets the marker's new bounds.
	 */
	public void updateLayout() {
		DWFRectangle oldBounds = marker.getBounds();
		marker.fitBounds();
		DWFRectangle newBounds = marker.getBounds();
		// The leader is reset only when fitting changed the marker's bounds.
		if (!(oldBounds.equals(newBounds))) {
			// If fitting moved the left edge leftwards, the marker is shifted back so the text
			// grows only to the right. For example, old minX 100 and fitted minX 90 give a shift
			// of 10.
			if (newBounds.minX < oldBounds.minX) {
				newBounds.translate(oldBounds.minX - newBounds.minX, 0);
				marker.assignBounds(new DWFRectangle(newBounds));
			}
			leader.setBounds(new DWFRectangle(newBounds));
		}
	}
	/*
	 **********************************************************************
	 * RedlineShape methods
	 **********************************************************************
	 */
	/**
	 * @return the bounding rectangle of LabeledArrow. It is the union of its subshapes' 
	 *	bounding rectangles.
	 */	
	public DWFRectangle getBounds() {
		RedlineShape[] parts = getParts();
		// The rectangle starts inverted, so the first part's bounds replace it and the result is
		// the union of all four parts.
		DWFRectangle bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);

		for (int i = 0; i < parts.length; i++) {
			bounds.includeRect(parts[i].getBounds());
		}

		return bounds;
	}

	/**
	 * @param location a point. 
	 * @return true, if the point is on one of the subshapes, false otherwise.
	 */
	public boolean containsPoint(Point location) {
		RedlineShape[] parts = getParts();

		for (int i = 0; i < parts.length; i++) {
			if (parts[i].containsPoint(location)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Looks for a handle in the given location. 
	 * If the LabeledArrow shape is selected, the handles of the arrow, the label and 
	 * the leader are searched; the index of the found handle is offset by 100 times 
	 * the index of the subshape. If it is only highlighted, the bounding box handles are used.
	 *
	 * @param location a point. 
	 * @return the handle that was found at the given location, null if there's none.
	 */
	public Handle getHandleAt(Point location) {
		if (selected) {
			RedlineShape[]	parts = getParts();
			Handle				h = null;

			// The last part, the marker, is not searched. Handles of the leader (part 2) come back
			// offset by 200, and dragHandle routes 200 to 299 to the marker, so the leader's
			// handles resize the text.
			for (int i = 0; i < (parts.length - 1); i++) {
				if ((h = parts[i].getHandleAt(location)) != null) {
					// The offset is written into the returned handle itself.
					h.index += (i * 100);
					return h;
				}
			}

			return null;
		} else if (highlighted) {
			return super.getHandleAt(location);
		} else {
			return null;
		}
	}
	
	/**
	 * @param location an offset. 
	 * Moves all subshapes by the given offset.
	 */
	public void moveTo(Point location) {
		RedlineShape[] parts = getParts();

		for (int i = 0; i < parts.length; i++) {
			parts[i].moveTo(location);
		}
	}

	/**
	 * 
	 * @param handleIndex The index of the handle we are dragging.
	 * @param location The new location to which the handle was dragged.
	 * Indices below 100 belong to the arrow, indices from 100 to 199 to the label 
	 * and indices from 200 to 299 to the marker. The other subshapes are adjusted 
	 * so that the arrow's end stays at the label's start and the leader stays at 
	 * the label's end. If the shape is only highlighted, RedlineShape.dragHandle() is used.
	 */
	public void dragHandle(int handleIndex, Point location) {
		if (selected) {
			DWFRectangle b = null;

			// Only arrow handles 0 and 1 act. Other indices below 100, label indices other than
			// 100 and 101, and indices of 300 or more do nothing.
			if (handleIndex < 100) {
				switch ( handleIndex ) {
					case 0: {	// arrow's start point
						arrow.dragHandle(handleIndex, location);
						return;
					}

					case 1: {	// arrow's end point, the label and the leader follow it
						arrow.dragHandle(handleIndex, location);

						// The label's start follows the arrow's end, so the two stay joined.
						label.setStart(arrow.getEnd());
						b = leader.getBounds();

						// If the label points right, the leader's left edge sits at the label's
						// end; otherwise its right edge does. It is centred vertically there. For
						// example, end (50, 30), label pointing right and leader height 20 put the
						// corner at (50, 20). The marker gets the same rectangle.
						if (label.getStart().x < label.getEnd().x) {
							b.moveTo(label.getEnd().x, label.getEnd().y - (int)(b.getHeight() / 2));
						} else {
							b.moveTo(label.getEnd().x - (int)b.getWidth(), label.getEnd().y - (int)(b.getHeight() / 2));
						}

						leader.setBounds(new DWFRectangle(b));
						marker.assignBounds(new DWFRectangle(b));
						return;
					}
				}
			} else if (handleIndex < 200) {
				if ((handleIndex - 100) == 0) {
					label.dragHandle(handleIndex - 100, location);
					// Dragging the label's start also moves the arrow's end, so the two stay
					// joined.
					arrow.setEnd(new Point(label.getStart()));
					b = leader.getBounds();

					if (label.getStart().x < label.getEnd().x) {
						b.moveTo(label.getEnd().x, label.getEnd().y - (int)(b.getHeight() / 2));
					} else {
						b.moveTo(label.getEnd().x - (int)b.getWidth(), label.getEnd().y - (int)(b.getHeight() / 2));
					}

					leader.setBounds(new DWFRectangle(b));
					marker.assignBounds(new DWFRectangle(b));
					return;
				} else if ((handleIndex - 100) == 1) {
					label.dragHandle(handleIndex - 100, location);
					b = leader.getBounds();

					if (label.getStart().x < label.getEnd().x) {
						b.moveTo(label.getEnd().x, label.getEnd().y - (int)(b.getHeight() / 2));
					} else {
						b.moveTo(label.getEnd().x - (int)b.getWidth(), label.getEnd().y - (int)(b.getHeight() / 2));
					}

					leader.setBounds(new DWFRectangle(b));
					marker.assignBounds(new DWFRectangle(b));
					return;
				}
			} else if (handleIndex < 300) {
				// The marker is highlighted only for this call, so it takes its highlighted drag
				// path, and it is left unhighlighted afterwards.
				marker.setHighlighted(true);
				marker.dragHandle(handleIndex - 200, location);
				marker.setHighlighted(false);
				leader.setBounds(marker.getBounds());
				b = leader.getBounds();

				// The label's end snaps to the middle of the leader's left or right side,
				// whichever is nearer the label's start in x.
				if ((Math.abs(label.getStart().x - b.minX)) < (Math.abs(label.getStart().x - b.maxX))) {
					label.setEnd(new Point(b.minX, (b.minY + b.maxY) / 2));
				} else {
					label.setEnd(new Point(b.maxX, (b.minY + b.maxY) / 2));
				}
			}
		} else if (highlighted) {
			super.dragHandle(handleIndex, location);
		}
	}
	/**
	 * 
	 * @param targetBounds new bounds that subshapes should overlay. Every subshape 
	 * is scaled and moved proportionally into the target bounds. It stops when the 
	 * marker's bounds do not change.
	 * 
	 */
	public void setBoundsFrom(DWFRectangle targetBounds) {
		DWFRectangle shapeBounds = getBounds();
		RedlineShape[] parts = getParts();
		DWFRectangle prevBounds = null;
		double scaleX = (double)targetBounds.getWidth() / (double)shapeBounds.getWidth();
		double scaleY = (double)targetBounds.getHeight() / (double)shapeBounds.getHeight();
		double relX = 0;
		double relY = 0;

		// Parts go from last to first, so the marker (index 3) is scaled first. Worked numbers:
		// shape minX 0 and width 200, part minX 50 and width 40 give relX 0.25. Target minX 100
		// and width 400 then put the part at minX 200 with scaleX 2, width 80, maxX 280.
		for (int i = parts.length - 1; i >= 0; i--) {
			prevBounds = parts[i].getBounds();
			relX = (double)(prevBounds.minX - shapeBounds.minX) / (double)shapeBounds.getWidth();
			relY = (double)(prevBounds.minY - shapeBounds.minY) / (double)shapeBounds.getHeight();

			if (i == 3) {
				prevBounds = parts[i].getBounds();
			}

			parts[i].setBoundsFrom(new DWFRectangle((targetBounds.minX + (int)(relX * targetBounds.getWidth())), (targetBounds.minY + (int)(relY * targetBounds.getHeight())), targetBounds.minX + (int)(relX * targetBounds.getWidth()) + (int)(scaleX * prevBounds.getWidth()), targetBounds.minY + (int)(relY * targetBounds.getHeight()) + (int)(scaleY * prevBounds.getHeight())));
			// the marker kept its bounds: stop
			if ((i == 3) && prevBounds.equals(parts[i].getBounds())) {
				return;
			}
		}
	}

	/**
	 * Draws the Shape at the bounds, it calls draw for each subshapes.
	 *
	 * @param g the output graphics.
	 * @param bounds the world bounds - used for scaling.
	 * @param area the component bounds - used for scaling.
	 * @param scale the scale of the transformation to 'world' coordinates.
	 */
	public void draw(Graphics g, DWFRectangle bounds, Rectangle area, double scale) {
		RedlineShape[] parts = getParts();

		for (int i = 0; i < parts.length; i++) {
			parts[i].draw(g, bounds, area, scale);
		}

		if (highlighted == true) {
			drawBoundingBox(g, bounds, area, scale);
		}
	}
	/*
	 **********************************************************************
	 * RedlineShape parsing optimization
	 **********************************************************************
	 */
	/**
	 * Converts itself to a vector of opcodes.
	 *
	 * @return a vector of opcodes that represent LabeledArrow.
	 */
	public Vector toElements() {
		Vector	elements = new Vector();
		RedlineShape[] parts = getParts();

		// The header, each part's own opcodes in getParts order, then the closing comment.
		// fromElements strips the last two ends.
		writeHeader(elements, "bellano.dwf.RLLabeledArrow");

		for (int i = 0; i < parts.length; i++) {
			Vector	v = parts[i].toElements();
			for (int j = 0; j < v.size(); j++) {
				elements.addElement(v.elementAt(j));
			}
		}

		elements.addElement(new CommentOpCode("bellano.dwf.RLLabeledArrow_END"));
		return elements;
	}

	/**
	 * Tries to initialize LabeledArrow from a vector of opcodes.
	 *
	 * @param v the vector of opcodes.
	 */
	public void fromElements(Vector v) throws EntryFormatException {
		readHeader(v, 3, "bellano.dwf.RLLabeledArrow");
		// Shapes are read from index 3 up to but not including the last element, the closing
		// comment.
		Vector	parts = Drawing.readShapes(v, 3, (v.size() - 1 - 3), layer);

		// Exactly four parts are required.
		if ((parts == null) || (parts.size() != 4)) {
			throw new EntryFormatException();
		}

		// Parts are matched by type, not position. If a type appears twice the later one wins, and
		// the part of the missing type keeps the one made by the constructor.
		for (int i = 0; i < parts.size(); i++) {
			if (parts.elementAt(i) instanceof Arrow) {
				arrow = (Arrow)parts.elementAt(i);
			} else if (parts.elementAt(i) instanceof LineShape) {
				label = (LineShape)parts.elementAt(i);
			} else if (parts.elementAt(i) instanceof RedlineRectangle) {
				leader = (RedlineRectangle)parts.elementAt(i);
			} else if (parts.elementAt(i) instanceof TextLayer) {
				marker = (TextLayer)parts.elementAt(i);
			} else {
				throw new EntryFormatException();
			}
		}
	}

	/**
	 * The order is fixed: arrow, label, leader, marker. The 100-per-part handle offsets and the
	 * index 3 test in setBoundsFrom depend on it. A new array is built on each call.
	 */
	protected RedlineShape[] getParts() {
		RedlineShape[] parts = { arrow, label, leader, marker };
		return parts;
	}
}
