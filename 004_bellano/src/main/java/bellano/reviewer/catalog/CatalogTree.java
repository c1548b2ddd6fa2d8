/*
 * Keeps redline annotations as a list of top-level nodes, together with a set of every id added.
 * Most of these nodes are RedlineFolders, each tied by an owner id to some other catalog node.
 * addFolder and addItem refuse ids already in that set. Lookups, subtree collection and removal
 * walk the top-level list and descend into folders. fillTree places each top-level folder into a
 * TreeView right after the tree element whose data carries the folder's owner id.
 */
package bellano.reviewer.catalog;

import bellano.reviewer.CatalogViewer;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

//==============================================================================
//
// A DOM based VDA Catalog redline tree implementation.
//
//==============================================================================

public class CatalogTree
{
	/**
	 * Top-level RedlineNodes in insertion order; nested nodes live inside their folders, not here.
	 */
	protected Vector elements;
	/**
	 * Keys are ids and values are empty strings. Only addElement, addFolder and addItem put keys
	 * here, and nothing in this class removes them.
	 */
	protected Hashtable idIndex;

	//========================================================================================================================

	public CatalogTree ()
	{
		elements = new Vector ();
		idIndex = new Hashtable ();
	}

	//========================================================================================================================

	public void addElement (RedlineNode element)
	{
		if (element == null)
			throw new IllegalArgumentException ("element == null");

		elements.addElement (element);

		// Every id in the added subtree is recorded, not just the root's. A duplicate is not
		// rejected here, unlike in addFolder and addItem.
		Vector ids = element.collectIds ();
		for (int i = 0; i < ids.size (); i ++)
			idIndex.put (ids.elementAt (i), "");  // Used as a set of ids.
	}

	//========================================================================================================================

	public int getElementCount () { return elements.size (); }

	//========================================================================================================================

	public RedlineNode getElement (int index)
	throws ArrayIndexOutOfBoundsException
	{
		return (RedlineNode) elements.elementAt (index);
	}

	//========================================================================================================================

	public RedlineNode findElement (String id)
	{
		if (id == null)
			throw new IllegalArgumentException ("id == null");

		for (int i = 0; i < elements.size (); i ++)
		{
			// This element or its tree of children?
			RedlineNode element = ((RedlineNode) elements.elementAt (i)).findById (id);
			if (element != null)
				return element;
		}

		return null;
	}

	//========================================================================================================================

	public RedlineFolder findFolder (String id)
	{
		for (int i = 0; i < elements.size (); i ++)
			if (elements.elementAt (i) instanceof RedlineFolder)
			{
				RedlineFolder folder = (RedlineFolder) elements.elementAt (i);
				// Only top-level folders are checked, and the match is on ownerId, not id. ownerId
				// is never null, so a null id finds nothing.
				if (folder.getOwnerId ().equals (id))
					return folder;
			}

		return null;
	}

	//========================================================================================================================

	public Vector collectFolderTree (String id)
	throws IllegalArgumentException
	{
		if (id == null)
			throw new IllegalArgumentException ("id == null");

		Vector tree = new Vector ();

		for (int i = 0; i < elements.size (); i ++)
		{
			if (!(elements.elementAt (i) instanceof RedlineFolder))
				continue;

			RedlineFolder folder = (RedlineFolder) elements.elementAt (i);

			// A top-level folder owned by id is included itself, followed by all its descendants.
			// For each descendant, the method recurses with that descendant's id to pick up
			// top-level folders it owns. For example, take folder F owned by d1 holding item i1,
			// and folder G owned by i1: collecting d1 returns F, i1, then G and G's contents.
			if (folder.getOwnerId ().equals (id))
			{
				tree.addElement (folder);

				Vector descendants = folder.getDescendants ();
				for (int j = 0; j < descendants.size (); j ++)
				{
					tree.addElement ((RedlineNode) descendants.elementAt (j));

					Vector subtree;
					if ((subtree = collectFolderTree (((RedlineNode) descendants.elementAt (j)).getId ())) != null)
						for (int ii = 0; ii < subtree.size (); ii ++)
							tree.addElement (subtree.elementAt (ii));
				}
			}
			else if (folder.getId ().equals (id))
			{
				// When id names a top-level folder itself, only its descendants and the folders
				// they own are gathered, not the folder.
				Vector descendants = folder.getDescendants ();
				for (int j = 0; j < descendants.size (); j ++)
				{
					tree.addElement (descendants.elementAt (j));

					Vector subtree;
					if ((subtree = collectFolderTree (((RedlineNode) descendants.elementAt (j)).getId ())) != null)
						for (int ii = 0; ii < subtree.size (); ii ++)
							tree.addElement (subtree.elementAt (ii));
				}
			}
		}

		// Null, not an empty Vector, signals that nothing matched.
		if (tree.isEmpty ())
			return  null;

		return tree;
	}

	//========================================================================================================================

	public boolean containsId (String id)
	{
		if (id == null)
			throw new IllegalArgumentException ("id == null");

		return idIndex.containsKey (id);
	}

	//========================================================================================================================

	public RedlineFolder addFolder (String id, String title, String ownerId, int imageIndex, int openedImageIndex)
	{
		// Is the id already used?
		if (idIndex.containsKey (id))
			throw new IllegalArgumentException ("The specified id is already used.");

		// The stored title comes from the viewer messages under "ID-CV-13", with the given title
		// as argument. The folder is top-level and starts at sequence 1.
		RedlineFolder folder = new RedlineFolder (id, CatalogViewer.messages.getString ("ID-CV-13", title),
												  ownerId, imageIndex, openedImageIndex);
		elements.addElement (folder);
		idIndex.put (id, "");

		return folder;
	}

	//========================================================================================================================

	public RedlineItem addItem (RedlineFolder redlineFolder, String id, String title, String href, String type, int imageIndex, Date created, Date imageModified)
	{
		if (redlineFolder == null)
			throw new IllegalArgumentException ("redlineFolder == null");

		// Is the id already used?
		if (idIndex.containsKey (id))
			throw new IllegalArgumentException ("The specified id is already used.");

		// The title is numbered with the folder's current sequence before nextSequence advances
		// it, so in a fresh folder the first item gets 1 and the next gets 2.
		RedlineItem item = new RedlineItem (id, CatalogViewer.messages.getString ("ID-CV-12", title, Integer.toString (redlineFolder.getSequence ()))
											, href, type, imageIndex, created, imageModified);
		redlineFolder.nextSequence ();
		redlineFolder.addChild (item);
		idIndex.put (id, "");

		return item;
	}

	//========================================================================================================================

	public boolean removeById (String id)
	throws IllegalArgumentException
	{
		if (id == null)
			throw new IllegalArgumentException ("id == null");

		for (int i = 0; i < elements.size (); i ++)
		{
			// This node?
			if (((RedlineNode) elements.elementAt (i)).getId ().equals (id))
			{
				// The method returns right after removal, so only the first node with this id is
				// removed.
				elements.removeElementAt (i);
				return  true;
			}
			// Folder?
			else if (elements.elementAt (i) instanceof RedlineFolder)
			{
				// Search in folders.
				RedlineFolder fld = (RedlineFolder) elements.elementAt (i);
				if (fld.removeChild (id))
				{
					// A top-level folder emptied by this removal is dropped too.
					// RedlineFolder.removeChild prunes emptied subfolders the same way further
					// down.
					if (fld.hasNoChildren ())
						elements.removeElementAt (i);

					return true;
				}
			}
		}

		return false;
	}

	//========================================================================================================================

	public Vector removeFolderTree (String id)
	throws IllegalArgumentException
	{
		Vector tree;
		if ((tree = collectFolderTree (id)) != null)
		{
			// Entries come in collection order, folder before contents. Once a folder is gone, the
			// removeById calls for its descendants find nothing and return false, which is
			// ignored.
			for (int i = 0; i < tree.size (); i ++)
				removeById (((RedlineNode) tree.elementAt (i)).getId ());

			return  tree;
		}

		// Null when collectFolderTree found nothing.
		return  tree;
	}

	//========================================================================================================================

	public void fillTree (TreeView tree)
	{
		for (int i = 0; i < elements.size (); i ++)
			if (elements.elementAt (i) instanceof RedlineFolder)
			{
				RedlineFolder folder = (RedlineFolder) elements.elementAt (i);
				// The else below pairs with this null test, not with the instanceof test, so a
				// folder whose owner is not in the view is appended as a new root.
				TreeElement treeElement = findTreeItemById (tree, folder.getOwnerId ());
				if (treeElement != null)
				{
					TreeBranch parent;
					// The folder goes right after its owner, so an owner at index 2 gets the
					// folder at 3. Several folders with the same owner each land at the owner's
					// index plus one, so they end up in reverse of their order in elements.
					if ((parent = (TreeBranch) treeElement.getParent ()) != null)
						parent.insertChild (toTreeFolder (folder), parent.indexOfChild (treeElement) + 1);
					else
						tree.insertRoot (toTreeFolder (folder), tree.indexOfRoot (treeElement) + 1);
				}
			else
				tree.addRoot (toTreeFolder (folder));
			}
	}

	//========================================================================================================================

	protected TreeElement toTreeItem (RedlineItem item)
	{
		return new TreeElement (item.getTitle (), item.getImageIndex (), item);
	}

	//========================================================================================================================

	protected TreeBranch toTreeFolder (RedlineFolder folder)
	{
		TreeBranch treeFolder =
			new TreeBranch (folder.getTitle (), folder.getImageIndex (), folder.getOpenedImageIndex (), folder);

		for (int i = 0; i < folder.getChildCount (); i ++)
		{
			// Children that are not RedlineItem are converted as RedlineFolder, recursing through
			// the whole subtree.
			if (folder.getChild (i) instanceof RedlineItem)
				treeFolder.addChild (toTreeItem ((RedlineItem) folder.getChild (i)));
			else
				treeFolder.addChild (toTreeFolder ((RedlineFolder) folder.getChild (i)));
		}

		return treeFolder;
	}

	//========================================================================================================================

	protected TreeElement findTreeItemById (TreeView tree, String id)
	{
		for (int i = 0; i < tree.getRootCount (); i ++)
		{
			TreeElement result;

			// A root leaf is compared directly; a root branch is searched through its children,
			// depth first.
			if (tree.getRootElement (i) instanceof TreeBranch)
			{
				if ((result = findTreeItemInFolder ((TreeBranch) tree.getRootElement (i), id)) != null)
					return result;
			}
			else
			{
				DocumentSettings docSettings = (DocumentSettings) tree.getRootElement (i).getData ();
				if (docSettings != null && docSettings.getId ().equals (id))
					return tree.getRootElement (i);
			}
		}

		return null;
	}

	//========================================================================================================================

	protected TreeElement findTreeItemInFolder (TreeBranch folder, String id)
	{
		for (int i = 0; i < folder.getChildCount (); i ++)
		{
			if (folder.getChild (i) instanceof TreeBranch)
			{
				TreeBranch child = (TreeBranch) folder.getChild (i);
				// A branch child is checked itself before its own children are searched. Null data
				// never matches.
				DocumentSettings docSettings = (DocumentSettings) child.getData ();
				if (docSettings != null && docSettings.getId ().equals (id))
					return child;

				TreeElement result;
				if ((result = findTreeItemInFolder (child, id)) != null)
					return result;
			}
			else
			{
				DocumentSettings docSettings = (DocumentSettings) folder.getChild (i).getData ();
				if (docSettings != null && docSettings.getId ().equals (id))
					return folder.getChild (i);
			}
		}

		return null;
	}

	//========================================================================================================================

}  // CatalogTree
