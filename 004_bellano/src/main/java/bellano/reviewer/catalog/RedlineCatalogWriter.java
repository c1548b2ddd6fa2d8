/*
 * Builds a DOM document from a RedlineCatalog: create starts a fresh document whose root is a
 * RedlineCatalog element, and appendTree adds one RedlineTree element holding every top-level tree
 * element. toElement sends each node to the item or folder converter, and folders recurse through
 * their children. The document field is shared state that create sets, so the converter methods
 * depend on create having run first. Elements appear in the same index order as the tree and each
 * folder's children.
 */
package bellano.reviewer.catalog;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RedlineCatalogWriter
{
  /**
   * Document under construction; each create call replaces it with a new one.
   */
  protected Document document;
  protected RedlineCatalog catalog;



public RedlineCatalogWriter(
  RedlineCatalog redlineCatalog)
{
    super ();

  if (redlineCatalog == null)
    throw new IllegalArgumentException ("redlineCatalog == null");

  // The catalog is non-null from here on, so appendTree can read its tree without checking.
  catalog = redlineCatalog;
}



public Document create()
{
  document = new DocumentImpl(null);
  document.appendChild (document.createElement ("RedlineCatalog"));
  // create returns the document only when appendTree reports success; otherwise it returns null.
  if (appendTree ())
    return document;
  return null;
}



protected boolean appendTree()
{
  int		elementNumber;
  Node		treeElement;
  CatalogTree	tree;


  tree = catalog.getTree ();
  treeElement = document.createElement ("RedlineTree");
  // Each top-level element of the catalog tree becomes one child of RedlineTree, in index order.
  for (elementNumber = 0; elementNumber < tree.getElementCount (); elementNumber++)
    treeElement.appendChild (toElement (tree.getElement (elementNumber)));
  document.getDocumentElement ().appendChild (treeElement);

  return true;
}



protected Element toElement(
  RedlineNode node)
{
  // Any node that is not a RedlineItem is cast to RedlineFolder, so another RedlineNode subtype
  // would throw ClassCastException here.
  if (node instanceof RedlineItem)
    return itemToElement ((RedlineItem)node);
  else
    return folderToElement ((RedlineFolder)node);
}



protected Element itemToElement(
  RedlineItem item)
{
  Element	element;


  // initialize instance
  element = document.createElement ("RedlineItem");
  element.setAttribute ("id", item.getId ());
  element.setAttribute ("title", item.getTitle ());
  element.setAttribute ("iImage", Integer.toString (item.getImageIndex ()));
  element.setAttribute ("href", item.getHref ());
  element.setAttribute ("type", item.getType ());
  if (item.getCreated () != null)
    element.setAttribute ("created", Long.toString (item.getCreated ().getTime () / 1000));
  if (item.getLastModified () != null)
    element.setAttribute ("last-modified", Long.toString (item.getLastModified ().getTime () / 1000));

  return element;
}



protected Element folderToElement(
  RedlineFolder folder)
{
  Element	element;
  int		childNumber;


  // initialize instance
  element = document.createElement ("RedlineFolder");
  element.setAttribute ("id", folder.getId ());
  element.setAttribute ("ownerId", folder.getOwnerId ());
  element.setAttribute ("title", folder.getTitle ());
  // The folder's getSequence value is stored as a decimal string under nextSN.
  element.setAttribute ("nextSN", Integer.toString (folder.getSequence ()));
  element.setAttribute ("iImage", Integer.toString (folder.getImageIndex ()));
  element.setAttribute ("iOpenedImage", Integer.toString (folder.getOpenedImageIndex ()));

  // append children to the folder element
  for (childNumber = 0; childNumber < folder.getChildCount (); childNumber++)
    element.appendChild (toElement (folder.getChild (childNumber)));

  // The child loop above recurses through toElement, so the returned element already carries the
  // folder's whole subtree.
  return element;
}


}
