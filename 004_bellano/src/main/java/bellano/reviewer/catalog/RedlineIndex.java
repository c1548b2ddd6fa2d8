/*
 * Keeps catalog root nodes in insertion order, plus a hash table of the ids that collectIds
 * reported for each root when it was added. findById walks the trees, while containsId consults
 * only that table. findDefault returns the first marked item in depth-first order across the
 * roots, or else the first item found. writeTo mirrors the roots into a TreeView as TreeElement
 * leaves and TreeBranch folders. Every node that is not an ExtendedItem is cast to CatalogFolder.
 */
package bellano.reviewer.catalog;

import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Index of catalog root nodes and of the ids they contain.
 */


public class RedlineIndex
{
  /**
   * Order matters: it decides which node findById, findDefault and findFirstLeaf return, and the
   * order of roots in the view.
   */
  protected Vector roots;
  /**
   * Used as a set: each key is an id and every value is an empty string; it is filled only in
   * addRoot.
   */
  protected Hashtable ids;


public RedlineIndex()
{
    super ();

  roots = new Vector ();
  ids = new Hashtable ();
}



public void addRoot(
  NamedNode rootElement)
{
  Vector		nodeIds;
  int			idCount;
  int			idNumber;


  // check parameter
  if (rootElement == null)
    throw new IllegalArgumentException ("rootElement == null");

  // add root
  roots.addElement (rootElement);

  // get node's ids
  nodeIds = rootElement.collectIds ();
  idCount = nodeIds.size ();
  for (idNumber = 0; idNumber < idCount; idNumber++)
    ids.put (nodeIds.elementAt (idNumber), "");
}



public NamedNode findById(
  String id)
{
  int			rootCount;
  int			rootNumber;
  NamedNode		result;


  // check parameter
  if (id == null)
    throw new IllegalArgumentException ("id == null");

  // find id
  rootCount = roots.size ();
  // Roots are searched in order, so an id that exists in two roots resolves to the node in the
  // earlier root.
  for (rootNumber = 0; rootNumber < rootCount; rootNumber++)
  {
    result = ((NamedNode)roots.elementAt (rootNumber)).findById (id);
    if (result != null)
      return result;
  }

  // id not found
  return null;
}


/**
 * Answers from the id table filled at addRoot time, without walking any tree.
 */
public boolean containsId(String id)
{
  // check parameter
  if (id == null)
    throw new IllegalArgumentException ("id == null");

  // find id
  return ids.containsKey (id);
}


public NamedNode findDefault()
{
  int		rootCount;
  int		rootNumber;
  NamedNode	result;


  // find marked node
  rootCount = roots.size ();
  // Only when no root holds a marked item does the search fall back to findFirstLeaf, which
  // returns null if the roots contain no item at all.
  for (rootNumber = 0; rootNumber < rootCount; rootNumber++)
  {
    result = findDefaultIn ((NamedNode)roots.elementAt (rootNumber));
    if (result != null)
      return result;
  }

  // no marked node => return first item
  return findFirstLeaf ();
}



public void writeTo(
  TreeView treeView)
{
  int		rootNumber;

  for (rootNumber = 0; rootNumber < roots.size (); rootNumber++)
  {
    // The root's type picks the view class: an item becomes a TreeElement, anything else a
    // TreeBranch built recursively.
    if (roots.elementAt (rootNumber) instanceof ExtendedItem)
      treeView.addRoot (toView ((ExtendedItem)roots.elementAt (rootNumber)));
    else
      treeView.addRoot (toFolderView ((CatalogFolder)roots.elementAt (rootNumber)));
  }
}


protected NamedNode findDefaultIn(
  NamedNode parentNode)
{
  int		childNumber;
  NamedNode	childNode;
  NamedNode	result;


  // item => is it marked?
  if (parentNode instanceof ExtendedItem)
  {
    // A node that is itself an item qualifies only when marked; it has no children to search.
    return ((ExtendedItem)parentNode).isMarked () ? parentNode : null;
  }

  // folder => iterate through children
  for (childNumber = 0; childNumber < ((CatalogFolder)parentNode).getChildCount (); childNumber++)
  {
    // check child
    childNode = ((CatalogFolder)parentNode).getChild (childNumber);
    // The search is depth-first in child order, so for a folder [A unmarked, F[B marked], C
    // marked] it returns B before it reaches C.
    if (childNode instanceof ExtendedItem &&
        ((ExtendedItem)childNode).isMarked ())
      return childNode;

    // find marked item in the child
    result = findDefaultIn (childNode);
    if (result != null)
      return result;
  }

  return null;
}


protected TreeElement toView(
  ExtendedItem item)
{
  // initialize instance
  return new TreeElement (item.getTitle (), item.getImageIndex (), item);
}



protected TreeBranch toFolderView(
  CatalogFolder folder)
{
  TreeBranch	result;
  int		childNumber;


  // initialize instance
  result = new TreeBranch (folder.getTitle (), folder.getImageIndex (), folder.getOpenedImageIndex (), folder);

  // add children
  for (childNumber = 0; childNumber < folder.getChildCount (); childNumber++)
  {
    if (folder.getChild (childNumber) instanceof ExtendedItem)
      result.addChild (toView ((ExtendedItem)folder.getChild (childNumber)));
    else
      result.addChild (toFolderView ((CatalogFolder)folder.getChild (childNumber)));
  }

  return result;
}


/**
 * Returns the first item in depth-first order across the roots; a root that is an item wins at
 * once.
 */
protected ExtendedItem findFirstLeaf()
{
  int		rootCount;
  int		rootNumber;
  ExtendedItem	result;


  // find first item
  rootCount = roots.size ();
  for (rootNumber = 0; rootNumber < rootCount; rootNumber++)
  {
    if (roots.elementAt (rootNumber) instanceof ExtendedItem)
      return (ExtendedItem)roots.elementAt (rootNumber);
    result = findFirstLeafIn ((CatalogFolder)roots.elementAt (rootNumber));
    if (result != null)
      return result;
  }

  return null;
}


protected ExtendedItem findFirstLeafIn(
  CatalogFolder folder)
{
  int		childNumber;
  ExtendedItem	result;


  for (childNumber = 0; childNumber < folder.getChildCount (); childNumber++)
  {
    if (folder.getChild (childNumber) instanceof ExtendedItem)
      return (ExtendedItem)folder.getChild (childNumber);

    // A non-item child is searched as a folder; an empty subfolder yields null and the loop moves
    // on to the next sibling.
    result = findFirstLeafIn ((CatalogFolder)folder.getChild (childNumber));
    if (result != null)
      return result;
  }

  return null;
}


}
