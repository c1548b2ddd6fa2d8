/*
 * Holds a titled catalog folder with an ordered list of child nodes, which may themselves be
 * folders, so a tree of folders and items grows below it. Children are appended by addChild, which
 * also hands this folder to the child's accept method. Lookup by id and id collection both walk
 * the tree depth first, visiting this node before its children in insertion order.
 */
package bellano.reviewer.catalog;

import java.util.Vector;

//==============================================================================
//
// A DOM based VDA Catalog folder implementation.
//
//==============================================================================

public class CatalogFolder extends NamedNode  // strId, title, imageIndex
implements ElementKind
{
	/**
	 * Image shown when the folder is open. setOpenedImageIndex keeps it at zero or above, so a
	 * negative value never reaches this field.
	 */
	protected int openedImageIndex;
	/**
	 * NamedNode instances in insertion order; only addChild adds to this list.
	 */
	protected Vector children;

	//========================================================================================================================

	 public CatalogFolder (String strId, String title, int imageIndex, int openedImageIndex)
	{
		super (strId, title, imageIndex);

		children = new Vector ();

		setOpenedImageIndex (openedImageIndex);
	}

	//========================================================================================================================

	public int getOpenedImageIndex () { return  openedImageIndex; }

	//========================================================================================================================

	public void setOpenedImageIndex (int openedImageIndex)
	{
		if (openedImageIndex < 0)
			throw new IllegalArgumentException ("Illegal image index.");

		this.openedImageIndex = openedImageIndex;
	}

	//========================================================================================================================

	public void addChild (NamedNode element)
	{
		if (element == null)
			throw new IllegalArgumentException ("element == null");

		children.addElement (element);
		// Runs after the child is stored, so the child is already in this folder's list when
		// accept sees the folder.
		element.accept (this);
	}

	//========================================================================================================================

	public int getChildCount () { return children.size (); }

	//========================================================================================================================

	public NamedNode getChild (int index)
	throws ArrayIndexOutOfBoundsException
	{
		// Vector.elementAt throws for an index below zero or at or past getChildCount.
		return (NamedNode) children.elementAt (index);
	}

	//========================================================================================================================

	public NamedNode findById (String id)
	{
		// This node?
		NamedNode child = super.findById (id);
		if (child != null)
			return child;

		// Search in children.
		for (int i = 0; i < children.size (); i ++)
		{
			// The first match wins: if two children carry the same id, the earlier one in the list
			// is returned.
			child = ((NamedNode) children.elementAt (i)).findById (id);
			if (child != null)
				return child;
		}

		return null;
	}

	//========================================================================================================================

	public Vector collectIds ()
	{
		Vector ids = new Vector ();

		// This node.
		Vector superIds = super.collectIds ();
		// This node's own ids come first, then each child's ids in list order; duplicates are kept
		// as they are.
		for (int i = 0; i < superIds.size (); i ++)
			ids.addElement (superIds.elementAt (i));

		// This children.
		Vector childIds = null;
		for (int i = 0; i < children.size (); i ++)
		{
			childIds = ((NamedNode) children.elementAt (i)).collectIds ();
			for (int j = 0; j < childIds.size (); j ++)
				ids.addElement (childIds.elementAt (j));
		}

		return ids;
	}

	//========================================================================================================================

}  // CatalogFolder
