package bellano.reviewer.catalog;

import java.util.Vector;

/**
 * RedlineCatalog contains a CatalogTree of redlines
 */
public class RedlineCatalog 
{
	/**
	 * Never null after construction, because setTree() rejects null.
	 */
	protected CatalogTree tree;

	/**
	 * Redline catalog constructor with setting necessary properties.
	 */
	public RedlineCatalog(CatalogTree tree)
	{
		// A null tree throws IllegalArgumentException, so no catalog exists without a tree.
		setTree(tree);
	}
	
	/**
	 * Retrieve the current catalogtree instance.
	 * 
	 * @return The tree of Redline items
	 */
	public CatalogTree getTree()
	{
		return this.tree;
	}

	/**
	 * Set tree for catalog.
	 * 
	 * @throws IllegalArgumentException if tree is null.
	 */
	public void setTree(CatalogTree tree)
	{
		if (tree == null)
			throw new IllegalArgumentException("redlineTree == null");
		else
			this.tree = tree;
	}

	/**
	 * Query for existance of specific item.
	 * 
	 * @param id: searched item's id
	 * @return Existance flag.
	 */
	public boolean hasNode(String id)
	{
		// Id matching is delegated wholly to the tree.
		return this.tree.containsId(id);
	}

	/**
	 * Find the subtree belonging to the given id. If no node belongs to id,
	 * the method returns an empty vector, never null. If at least one node 
	 * found, the root element will be the first in the list.
	 * 
	 * @param id: id of a node
	 * @return List of nodes corresponding to id
	 * @throws IllegalArgumentException if id is null.
	 */
	public Vector getNodesById(String id) throws IllegalArgumentException
	{
		// Delegates to the tree. The empty-vector and ordering guarantees rest on
		// collectFolderTree.
		return this.tree.collectFolderTree(id);
	}

	/**
	 * Removes all children the given node id. In addOn, removes
	 * the given id as well.
	 * 
	 * @param id: id of RedlineFolder
	 * @return Existance of id.
	 * @throws IllegalArgumentException if id is null
	 */
	public boolean removeById(String id) throws IllegalArgumentException
	{
		return this.tree.removeById(id);
	}

	/**
	 * Remove subtree belonging to given RedlineFolder. If no such folder exists, 
	 * the method returns null. If at least one node is 
	 * found, the root element will be the first in the list.
	 * 
	 * @param id: id of the RedlineFolder, or of the node owning folders
	 * @return List of the removed nodes.
	 * @throws IllegalArgumentException if id is null
	 */
	public Vector removeFolderTree(String id) throws IllegalArgumentException
	{
		return this.tree.removeFolderTree(id);
	}
}
