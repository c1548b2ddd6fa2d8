package bellano.reviewer.catalog;

import java.util.Vector;

/**
 * NamedNode is a superclass for nodes that have id and title - that is - all
 * the elements that could be displayed in the project tree.
 */
public class NamedNode {
	protected String id, title;
	protected int imageIndex;
	
	/** 
	 * Constructs an NamedNode with custom parameters.
	 * 
	 * @param id: item id identifier
	 * @param title: item user-friendly name
	 * @param imageIndex: index for tree user interface
	 * @throws IllegalArgumentException if any mandatory parameter is null
	 */	
	public NamedNode(String id, String title, int imageIndex)
	{
		// The setters validate, so id and title are never null and imageIndex is never negative.
		setId(id);
		setTitle(title);
		setImageIndex(imageIndex);
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String id) {
		// Only null is rejected; an empty id is accepted.
		if (id == null)
			throw new IllegalArgumentException("id == null");
		else
			this.id = id;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		if (title == null)
			throw new IllegalArgumentException("title == null");
		else
			this.title = title;
	}
	
	public int getImageIndex() {
		return this.imageIndex;
	}
	
	public void setImageIndex(int imageIndex) {
		// Zero is valid; only negative indexes are rejected.
		if (imageIndex < 0)
			throw new IllegalArgumentException("Invalid image index.");
		else
			this.imageIndex = imageIndex;
	}
	
	/**
	 * Method contract for Visitor pattern implementation. Not implemented in 
	 * superclass.
	 * 
	 * @param visitor: Visitor supporting implementation of requested operations
	 */
	public void accept(ElementKind visitor) {
	}

	/**
	 * Finds a specific node given by base id. Base implementation can only 
	 * answer correctly for itself.
	 * 
	 * @param id: query object
	 * @return Corresponding item, or null if not found.
	 * @throws IllegalArgumentException: id is null
	 */
	public NamedNode findById(String id) throws IllegalArgumentException {
		// Null is rejected before any comparison is made.
		if (id == null)
			throw new IllegalArgumentException("id == null");

		// Exact, case-sensitive comparison of ids.
		if (this.id.equals(id))
			return this;
		else
			return null;
	}

	/**
	 * Retrieves all id information from this node down in the tree.
	 * Atomic implementation returns only its own string.
	 * 
	 * @return Vector of collected id's
	 */
	public Vector collectIds() {
		// A fresh Vector on every call, so callers may change it freely.
		Vector v= new Vector();
		v.addElement(this.id);
		return v;		
	}
}
