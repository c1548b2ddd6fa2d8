/*
 * Models a redline folder that belongs to another node through its owner id and holds an ordered
 * list of RedlineNode children, nested folders included, to any depth. A sequence counter starting
 * at 1 numbers the items added to it. Lookup, id collection and descendant listing walk the
 * subtree depth first in list order. removeChild deletes a node anywhere below and drops any
 * subfolder that the deletion leaves empty.
 */
package bellano.reviewer.catalog;

import java.util.Vector;

//==============================================================================
//
// An unlimited directory implementation with title.
//
//==============================================================================

public class RedlineFolder
extends RedlineNode   // title
implements ElementKind
{
	/**
	 * Id of the node this folder is attached to; setOwnerId keeps it non-null.
	 */
	protected String ownerId;
	protected int openedImageIndex;
	/**
	 * CatalogTree.addItem reads this value for the next item's title, then calls nextSequence.
	 * nextSequence pre-increments, so from 1 it returns 2.
	 */
	protected int sequence = 1;

	protected Vector children;

	//========================================================================================================================

	public RedlineFolder (String id, String title, String ownerId, int imageIndex, int openedImageIndex)
	{
		this (id, title, ownerId, 1, imageIndex, openedImageIndex);
	}

	//========================================================================================================================

	public RedlineFolder (String id, String title, String ownerId, int sequence, int imageIndex, int openedImageIndex)
	{
		// This constructor takes the starting sequence, and any int is accepted without a range
		// check.
		super (id, title, imageIndex);

		children = new Vector ();

		// Throws IllegalArgumentException from setOwnerId on a null ownerId, or from
		// setOpenedImageIndex on a negative index.
		setSequence (sequence);
		setOwnerId (ownerId);
		setOpenedImageIndex (openedImageIndex);
	}

	//========================================================================================================================

	public String getOwnerId () { return  ownerId; }

	//========================================================================================================================

	public void setOwnerId (String ownerId)
	{
		if (ownerId == null)
			throw new IllegalArgumentException ("ownerId == null");

		this.ownerId = ownerId;
	}

	//========================================================================================================================

	public int getOpenedImageIndex () { return  openedImageIndex; }

	//========================================================================================================================

	public void setOpenedImageIndex (int openedImageIndex)
	{
		if (openedImageIndex < 0)
			throw new IllegalArgumentException ("Invalid image index.");

		this.openedImageIndex = openedImageIndex;
	}

	//========================================================================================================================

	public int getSequence () { return  sequence; }

	//========================================================================================================================

	public void setSequence (int sequence) { this.sequence = sequence; }

	//========================================================================================================================

	public int nextSequence () { return ++sequence; }

	//========================================================================================================================

	public void addChild (RedlineNode element)
	{
		if (element == null)
			throw new IllegalArgumentException ("element == null");

		children.addElement (element);
		// Links the child back to this folder after storing it.
		element.setParent (this);
	}

	//========================================================================================================================

	public boolean hasNoChildren ()
	{
		// True only for an empty child list; the removal code uses it to prune emptied folders.
		if (children.size () != 0)
			return false;

		return true;
	}

	//========================================================================================================================

	public int getChildCount () { return children.size (); }

	//========================================================================================================================

	public RedlineNode getChild (int index)
	throws ArrayIndexOutOfBoundsException
	{
		// Throws for an index outside 0 to getChildCount minus 1.
		return  (RedlineNode) children.elementAt (index);
	}

	//========================================================================================================================

	public int indexOfChild (RedlineNode element)
	{
		if (element == null)
			throw new IllegalArgumentException ("element == null");

		// Vector.indexOf compares with equals and returns -1 when the element is absent.
		return children.indexOf (element);
	}

	//========================================================================================================================

	public RedlineNode findById (String id)
	{
		// This node?
		RedlineNode  child = super.findById (id);
		if (child != null)
			return child;

		// Search in children.
		for (int i = 0; i < children.size (); i ++)
		{
			// Preorder search: this folder first, then each child and its subtree before the next
			// child. The first match is returned.
			child = ((RedlineNode) children.elementAt (i)).findById (id);
			if (child != null)
				return child;
		}

		return null;
	}

	//========================================================================================================================

	public boolean removeChild (String id)
	throws IllegalArgumentException
	{
		if (id == null)
			throw new IllegalArgumentException ("id == null");

		// Each level checks its direct children before descending and stops after the first
		// removal. A matching child that is a folder is removed with its whole subtree.
		for (int i = 0; i < children.size (); i ++)
		{
			// This child?
			if (((RedlineNode) children.elementAt (i)).getId ().equals (id))
			{
				children.removeElementAt (i);
				return true;
			}
			// Folder?
			else if (children.elementAt (i) instanceof RedlineFolder)
			{
				// Search in folders.
				RedlineFolder fld = (RedlineFolder) children.elementAt (i);
				if (fld.removeChild (id))
				{
					// Pruning cascades upward. If A holds B, which holds only item x,
					// A.removeChild of x empties B, so A removes B; if that leaves A empty, A's
					// own caller drops A in turn.
					if (fld.hasNoChildren ())
						children.removeElementAt (i);

					return true;
				}
			}
		}

		return false;
	}

	//========================================================================================================================

	public Vector collectIds ()
	{
		Vector ids = new Vector ();

		// This node.
		Vector superIds = super.collectIds ();
		// Own ids come first, then each child's ids in list order, giving a preorder list.
		for (int i = 0; i < superIds.size (); i ++)
			ids.addElement (superIds.elementAt (i));

		// This children.
		Vector childIds = null;
		for (int i = 0; i < children.size (); i ++)
		{
			childIds = ((RedlineNode) children.elementAt (i)).collectIds ();
			for (int j = 0; j < childIds.size (); j ++)
				ids.addElement (childIds.elementAt (j));
		}

		return ids;
	}

	//========================================================================================================================

	public Vector getDescendants ()
	{
		Vector tree = new Vector ();

		for (int i = 0; i < children.size (); i ++)
		{
			// Lists every node below this folder in preorder, excluding the folder itself. For A
			// holding B, which holds x, followed by y, the result is B, x, y.
			RedlineNode child = (RedlineNode) children.elementAt (i);
			tree.addElement (child);

			if (child instanceof RedlineFolder)
			{
				Vector descendants = ((RedlineFolder) child).getDescendants ();
				for (int j = 0; j < descendants.size (); j ++)
					tree.addElement (descendants.elementAt (j));
			}
		}

		return tree;
	}

	//========================================================================================================================

}  // RedlineFolder
