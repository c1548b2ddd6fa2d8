/*
 * Turns a DOM document with a ProjectCatalog root into a Project holding project information, a
 * storage location, an image list source and a RedlineIndex of folders and items. parse walks the
 * root's direct children once and hands each ImageList, ProjectInfo, ProjectLocation and
 * ProjectTree element to its own method. Those methods write into the parser's fields, and parse
 * assembles the Project from them at the end. Folders are read recursively, and items become
 * ExtendedItem or SizedItem objects.
 */
package bellano.reviewer.catalog;

import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

//==============================================================================
//
// DOM based VDA Catalog parser.
//
//==============================================================================

public class CatalogParser2
{
	/**
	 * Receives each top-level Folder and Item from the ProjectTree. It is created once in the
	 * constructor and never cleared, so a second parse on the same instance adds its nodes to
	 * those of the first.
	 */
	private RedlineIndex tree;
	private String imageSource;
	private ProjectInfo projectInfo;
	private ProjectLocation projectLocation;

	private Document document;
	private Project catalog;

	//========================================================================================================================

	public CatalogParser2 (Document domDocument)
	{
		tree = new RedlineIndex ();
		// Used when the catalog has no ProjectInfo element: a ProjectInfo whose three values are
		// all null.
		projectInfo = new ProjectInfo (null, null, null);

		if (domDocument == null)
			throw new IllegalArgumentException ("domDocument == null");

		document = domDocument;
	}

	//========================================================================================================================

	public Project parse ()
	{
		try
		{
			// Document element inspection.
			Element rootElement = document.getDocumentElement ();
			// A root other than ProjectCatalog rejects the document. In the uniqueness check that
			// follows, getElementsByTagName counts matches at any depth under the root, not only
			// direct children, so a second ImageList nested anywhere also rejects the catalog.
			if ((rootElement == null) || (!rootElement.getTagName ().equals ("ProjectCatalog")))
				return null;

			// Check the uniqueness of the main elements.
			if (rootElement.getElementsByTagName ("ImageList").getLength () > 1 ||
				rootElement.getElementsByTagName ("ProjectInfo").getLength () > 1 ||
				rootElement.getElementsByTagName ("ProjectTree").getLength () > 1)
				return null;

			// Get the children.
			Element currentElement = null;
			NodeList children = rootElement.getChildNodes ();
			// A root with no child nodes at all yields null here; a root holding only whitespace
			// passes this test.
			if (children.getLength () == 0)
				return null;

			// Parse children collecting the main information.
			for (int i = 0; i < children.getLength (); i ++)
			{
				Node child = children.item (i);
				// Text, comments and other non-element nodes are skipped. Elements with unknown
				// tag names fall through every branch with no effect.
				if (child.getNodeType () != Node.ELEMENT_NODE)
					continue;

				currentElement = (Element) child;

				// ImageList parsing.
				if (currentElement.getTagName ().equals ("ImageList"))
				{
					if (!parseImageList (currentElement))
						return null;
				}
				// ProjectInfo parsing.
				else if (currentElement.getTagName ().equals ("ProjectInfo"))
				{
					parseProjectInfo (currentElement);
				}
				// ProjectLocation parsing.
				else if (currentElement.getTagName ().equals ("ProjectLocation"))
				{
					// ProjectLocation is not part of the uniqueness check. Each valid FileSystem
					// or FTPServer entry overwrites projectLocation, so the last valid one in
					// document order wins.
					parseProjectLocation (currentElement);
				}
				// ProjectTree parsing.
				else if (currentElement.getTagName ().equals ("ProjectTree"))
				{
					if (!parseProjectTree (currentElement))
						return null;
				}
			}  // End of children loop.

			// A missing ImageList leaves imageSource null, and a missing ProjectTree leaves the
			// tree empty. Neither rejects the catalog; a missing ProjectLocation does.
			if (projectLocation == null)
				return null;
			catalog = new Project (projectInfo, projectLocation, imageSource, tree);

			return catalog;
		}
		catch (DOMException e)
		{
			// Any DOMException raised while walking the tree becomes the same null result as a
			// rejected structure.
			return null;
		}
	}

	//========================================================================================================================

	private boolean parseImageList (Element imageListElement)
	{
		// Returns false, which aborts parse, only when a src was already recorded. An ImageList
		// whose src is empty or absent leaves imageSource null and still returns true.
		String src;

		// Only one ImageList.
		if (imageSource != null)
			return false;

		// Src.
		if ((src = imageListElement.getAttribute ("src")).length () > 0)
			imageSource = src;

		return true;
	}

	//========================================================================================================================

	private void parseProjectInfo (Element projectInfoElement)
	{
		Element element;

		// Each value stays null when its child element is missing. A repeated child replaces the
		// earlier text, so the last Project, Author or Set in document order is kept.
		String projectName = null;
		String author      = null;
		String set         = null;

		NodeList children = projectInfoElement.getChildNodes ();

		// Parsing children collecting the project information.
		for (int i = 0; i < children.getLength (); i ++)
		{
			// Get the element child.
			if (children.item (i).getNodeType () != Node.ELEMENT_NODE)
				continue;
			element = (Element) children.item (i);

			// Project.
			if (element.getTagName ().equals ("Project"))
				projectName = CatalogParser2.getElementText (element);
			// Author.
			else if (element.getTagName ().equals ("Author"))
				author = CatalogParser2.getElementText (element);
			// Set.
			else if (element.getTagName ().equals ("Set"))
				set = CatalogParser2.getElementText (element);
		}

		// Sets the project information.
		projectInfo = new ProjectInfo (projectName, author, set);
	}

	//========================================================================================================================

	private void parseProjectLocation (Element projectLocationElement)
	{
		Element element;

		NodeList children = projectLocationElement.getChildNodes ();

		for (int i = 0; i < children.getLength (); i ++)
		{
			// Get the element child.
			if (children.item (i).getNodeType () != Node.ELEMENT_NODE)
				continue;
			// A FileSystem entry counts only with a non-empty path attribute; otherwise it is
			// skipped and any earlier location stays.
			element = (Element) children.item (i);

			// FileSystem.
			if (element.getTagName ().equals ("FileSystem"))
			{
				// Path.
				if (element.getAttribute ("path").length () > 0)
					projectLocation = new ProjectLocation (element.getAttribute ("path"));
			}
			// FTPServer
			else if (element.getTagName ().equals ("FTPServer"))
			{
				String host    = element.getAttribute ("host");
				String account = element.getAttribute ("account");
				String path    = element.getAttribute ("path");
				// -1 marks an absent port attribute, so setPort runs only when the attribute is
				// present. A non-numeric value such as 80a goes through parseInt to 0, which is
				// not -1, so setPort(0) is called.
				int port       = -1;

				// Port.
				if (element.getAttribute ("port").length () > 0)
					port = parseInt (element.getAttribute ("port"));

				// Host.
				// User name.
				// Path.
				if (host.length () > 0 && account.length () > 0 && path.length () > 0)
				{
					// Host, account and path must all be non-empty; if any one is missing, the
					// entry is dropped without error.
					projectLocation = new ProjectLocation (host, account, path);
					if (port != -1)
						projectLocation.setPort (port);
				}
			}
		}
	}

	//========================================================================================================================

	private boolean parseProjectTree (Element projectTreeElement)
	{
		Node child;
		Element element;
		NamedNode node;

		// Gets the children.
		NodeList children = projectTreeElement.getChildNodes ();
		// A ProjectTree with no child nodes aborts parse with null. Whitespace text counts as a
		// child, so a ProjectTree holding only whitespace yields an empty tree.
		if (children.getLength () == 0)
			return false;

		// Parse children collecting the information.
		for (int i = 0; i < children.getLength (); i ++)
		{
			// Gets the element child.
			child = children.item (i);
			if (child.getNodeType () != Node.ELEMENT_NODE)
				continue;
			element = (Element) child;

			// Folder?
			if (element.getTagName ().equals ("Folder"))
			{
				// A folder or item rejected with null is left out silently, and parsing of its
				// siblings goes on.
				if ((node = parseFolder (element)) != null)
					tree.addRoot (node);
			}
			// Item?
			else if (element.getTagName ().equals ("Item"))
			{
				if ((node = parseItem (element)) != null)
					tree.addRoot (node);
			}
		}

		return true;
	}

	//========================================================================================================================

	private NamedNode parseFolder (Element folderElement)
	{
		NamedNode node = null;

		// Gets the children.
		NodeList children = folderElement.getChildNodes ();
		// A Folder element with no child nodes returns null, so the caller drops it instead of
		// keeping an empty folder.
		if (children.getLength () == 0)
			return null;

		// Parse children collecting the information.
		int     imageIndex   = 0;
		int     openedImageIndex = 0;
		Element element = null;

		// Gets the folder information.
		String id    = folderElement.getAttribute ("id");
		// getAttribute returns an empty string for a missing attribute, so a folder with no id or
		// no title is dropped together with everything inside it.
		String title = folderElement.getAttribute ("title");

		// Mandatory ids?
		if (id.length () == 0 || title.length () == 0)
			return null;
		else
		{
			String imageAttribute;

			// Gets the icon.
			if ((imageAttribute = folderElement.getAttribute ("iImage")).length () > 0)
				imageIndex = parseInt (imageAttribute);

			// Both indexes default to 0 when absent or unparsable. A negative iOpenedImage such as
			// -2 makes the CatalogFolder constructor throw IllegalArgumentException, which parse
			// does not catch.
			if ((imageAttribute = folderElement.getAttribute ("iOpenedImage")).length () > 0)
				openedImageIndex = parseInt (imageAttribute);
		}

		// Create the folder.
		CatalogFolder folder = new CatalogFolder (id, title, imageIndex, openedImageIndex);

		// Parse the children.
		for (int i = 0; i < children.getLength (); i ++)
		{
			// Gets the element child.
			Node child = children.item (i);
			if (child.getNodeType () != Node.ELEMENT_NODE)
				continue;
			element = (Element) child;

			// Folder element?
			if (element.getTagName ().equals ("Folder"))
			{
				if ((node = parseFolder (element)) != null)
					folder.addChild (node);
			}
			// Item element?
			else if (element.getTagName ().equals ("Item"))
			{
				if ((node = parseItem (element)) != null)
					folder.addChild (node);
			}
		}

		return folder;
	}

	//========================================================================================================================

	private NamedNode parseItem (Element item)
	{
		String    id           = "";
		String    title        = "";
		String    href         = "";
		String    type         = "";
		int       imageIndex   = 0;
		// Dates are read as whole seconds and scaled to milliseconds, so created 1500 becomes new
		// Date(1500000). A non-numeric value parses to 0 and gives a Date of 0 milliseconds, and a
		// missing attribute leaves the date null.
		Date      dateCreated  = null;
		Date      dateModified = null;
		String	  attribute;
		// Becomes a SizedItem when both width and height are non-empty, and an ExtendedItem
		// otherwise; an unparsable width or height turns into 0. An item lacking id, title, href
		// or type returns null before either is built.
		ExtendedItem 	documentSettings = null;

		// Gets the document settings and icon if exists.
		id    = item.getAttribute ("id");
		title = item.getAttribute ("title");
		href  = item.getAttribute ("href");
		type  = item.getAttribute ("type");

		// Gets the icon.
		if ((attribute = item.getAttribute ("iImage")).length () > 0)
			imageIndex = parseInt (attribute);

		// Gets the date created
		if ((attribute = item.getAttribute ("created")).length () > 0)
			dateCreated = new Date (parseLong (attribute) * 1000);

		// Gets the date last modified
		if ((attribute = item.getAttribute ("last-modified")).length () > 0)
			dateModified = new Date (parseLong (attribute) * 1000);

		// Mandatory ids?
		if (id.length () == 0 || title.length () == 0 || href.length () == 0 || type.length () == 0)
			return null;

		// Is sized item?
		if (item.getAttribute ("width").length () > 0 &&
		    item.getAttribute ("height").length () > 0)
			documentSettings = new SizedItem (id, title, href, type, imageIndex, dateCreated, dateModified,
											  parseInt (item.getAttribute ("width")),
											  parseInt (item.getAttribute ("height")));
		else
			documentSettings = new ExtendedItem (id, title, href, type, imageIndex, dateCreated, dateModified);

		// Initial document?
		if ((attribute = item.getAttribute ("initial")).length () > 0 && attribute.equalsIgnoreCase ("yes"))
			documentSettings.setMarked (true);

		// Only an initial attribute equal to yes, ignoring case (YES or Yes as well), marks the
		// item; any other value leaves it unmarked.
		return  documentSettings;
	}

	//========================================================================================================================

	static int parseInt (String s)
	{
		try
		{
			// Anything Integer.parseInt rejects, such as 12x, null or a value above
			// Integer.MAX_VALUE, maps to 0, which callers cannot tell apart from a real 0.
			return  Integer.parseInt (s);
		}
		catch (NumberFormatException e)
		{
			return  0;
		}
	}

	//========================================================================================================================

	static long parseLong (String s)
	{
		try
		{
			return  Long.parseLong (s);
		}
		catch (NumberFormatException e)
		{
			return  0;
		}
	}

	//========================================================================================================================

	// Caller program is responsible for checking node type.
	static String getElementText (Element parentNode)
	{
		Node child;
		NodeList children = parentNode.getChildNodes ();
		StringBuffer nodeText = new StringBuffer ();

		// Text nodes, CDATA sections included since they are Text, and entity references add text.
		// Nested elements are skipped, so an Author holding Ann, a child element, then Lee reads
		// as AnnLee.
		for (int i = 0; i < children.getLength (); i ++)
		{
			child = children.item (i);
			if (child instanceof Text)
				nodeText.append (child.getNodeValue ());
			else if (child instanceof EntityReference)
				nodeText.append (child.getTextContent ());
		}

		return  nodeText.toString ();
	}

	//========================================================================================================================

} //  CatalogParser2
