package bellano.drawing;

import java.awt.Point;
import java.util.Vector;

/*****************************************************************************
*  BoundingBoxList class                                                     *
*  A list of DWFRectangle objects                                            *
*****************************************************************************/

public class BoundingBoxList {
	/**
	 * Boxes are kept in insertion order, and boundingBox holds their union.
	 */
	protected Vector boxes = new Vector();
	protected DWFRectangle boundingBox;
	protected boolean boundsValid; 

	/** Add a bounding box to the list.  Throws IllegalArgument */

	public void addBox(DWFRectangle boundingBox) throws IllegalArgumentException {
		// A null box is rejected and nothing is added.
		if (boundingBox != null) {
			boxes.addElement(boundingBox);
			extendBounds(boundingBox);
		} else {
			throw new IllegalArgumentException("boundingBox == null");
		}
	}

	/** Returns the bounding box that includes all of the boxes. */

	public DWFRectangle getBounds() {
		// boundsValid starts true and extendBounds keeps the union current, so this returns null
		// until the first box is added.
		if (!boundsValid)
			recomputeBounds();
		return boundingBox;
	}

	/** Returns true if the specified point is within any of the boxes. */

	public boolean containsPoint(Point point) {
		/* Return true if point is contained in any of the boxes */

		for (int i = 0; i < boxes.size(); i = i + 1) {
			// This is a linear scan; an empty list returns false.
			if (((DWFRectangle)boxes.elementAt(i)).containsPoint(point))
				return true;
		}

		return false;
	}

	/** Loop through all added boxes and recompute the bounds */

	protected void recomputeBounds() {
		boundingBox = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE,
			Integer.MIN_VALUE, Integer.MAX_VALUE);
		for (int i = 0; i < boxes.size(); i = i + 1) {
			boundingBox.includeRect((DWFRectangle)boxes.elementAt(i));
		}
	}

	/**  Extend the bounds to include the given bounding rectangle */

	protected void extendBounds(DWFRectangle boundingBox) {
		if (this.boundingBox == null) {
			// The union is a new DWFRectangle, so later includeRect calls change it and not the
			// first box stored in the list.
			this.boundingBox = new DWFRectangle(boundingBox);
			return;
		}
		this.boundingBox.includeRect(boundingBox);
	}

	public BoundingBoxList() 
	{
		boundsValid = true;
	}
}
