package bellano.reviewer.catalog;

import java.util.Vector;

/**
 * RedlineNode is the base class for the nodes of a RedlineTree. All
 * elements in the redline catalog have a node at the top. This class
 * implements atomic operations that don't involve recursions.
 */
public class RedlineNode 
{
	protected String id, title;
	protected int imageIndex;
	/**
	 * Not set by the constructor, so it stays null until setParent() is called. Null marks a
	 * top-level node.
	 */
	protected RedlineFolder parent;

	/**
	 * RedlineNode constructor with content setter methods.
	 */
	public RedlineNode(String id, String title, int imageIndex)
	{
		// Each setter validates, so a node never holds a null id or title, or a negative image
		// index.
		setId(id);
		setTitle(title);
		setImageIndex(imageIndex);
	}

	/**
	 * Retrieves node id.
	 */
	public String getId() 
	{
		return this.id;
	}
	
	/**
	 * Assigns a new id to the actual node.
	 * 
	 * @throws IllegalArgumentException if id is null reference.
	 */
	public void setId(String id) 
	{
		// Only null is rejected; an empty id is accepted.
		if (id == null)
			throw new IllegalArgumentException("id == null");
		else
			this.id= id;
	}
	
	/**
	 * Retrieves the title of the node.
	 */
	public String getTitle() 
	{
		return this.title;
	}

	/**
	 * Assigns a new title to node.
	 */
	public void setTitle(String title) 
	{
		if (title == null)
			throw new IllegalArgumentException("title == null");
		else
			this.title = title;
	}

	/**
	 * Retrieves node's image index.
	 */
	public int getImageIndex() 
	{
		return this.imageIndex;
	}

	/**
	 * Sets node's image index.
	 */
	public void setImageIndex(int imageIndex) 
	{
		// Zero is a valid index; only negative values are rejected.
		if (imageIndex < 0)
			throw new IllegalArgumentException("Invalid image index.");
		else
			this.imageIndex = imageIndex;
	}
	
	/**
	 * Gets reference to parent item (maybe null).
	 */
	public RedlineFolder getParent()
	{
		return parent;
	}
	
	/**
	 * Adjusts parent reference for actual node.
	 * 
	 * @param parent: new parent node reference.
	 */
	public void setParent(RedlineFolder parent)
	{
		// No validation; passing null detaches the node.
		this.parent= parent;
	}

	/**
	 * Finds a specific node given by base id. Base implementation can only 
	 * answer correctly for itself.
	 * 
	 * @param id: query object
	 * @return Corresponding item, or null if not found.
	 * @throws IllegalArgumentException if id is null
	 */
	public RedlineNode findById(String id) throws IllegalArgumentException 
	{
		// Null is rejected even though it could never match.
		if (id == null)
			throw new IllegalArgumentException("id == null");

		// Exact, case-sensitive comparison.
		if (this.id.equals(id))
			return this;
		else
			return null;
	}

	/**
	 * Retrieves all id information from this node down in the tree.
	 * Atomic implementation returns only its own string.
	 * 
	 * @return Vector of collected id's (may be empty).
	 */
	public Vector collectIds() 
	{
		Vector v= new Vector();
		// Here the result always holds exactly this node's id. A new Vector is built on each call.
		v.addElement(this.id);
		return v;
	}
}
