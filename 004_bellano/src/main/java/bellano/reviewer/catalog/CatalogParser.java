/*
 * Turns a DOM document whose root element is RedlineCatalog into a RedlineCatalog object. parse
 * walks each RedlineTree child of the root, and parseTree gathers that tree's top-level folders
 * and items into the shared roots vector. parseFolder recurses through nested folders and items,
 * while parseItem builds the leaves. After the walk, the gathered roots are copied into a
 * CatalogTree that backs the result. load first builds the DOM from a URL with external entities
 * and external DTD loading turned off, then runs parse on it.
 */
package bellano.reviewer.catalog;

import bellano.util.Platform;

import java.net.URL;
import java.util.Date;
import java.util.Vector;

import netscape.security.PrivilegeManager;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for an Redline Catalog DOM tree into the 
 * corresponding java representation. Structure and default value of the 
 * result is represented by an RedlineCatalog instance.
 */
public class CatalogParser {
	protected Document document;
	protected RedlineCatalog catalog;
	/**
	 * Top-level nodes from every RedlineTree, filled by parseTree and read by parse once the walk
	 * ends.
	 */
	private Vector roots;

	/**
	 * Create a new parser for the given DOM document.
	 * 
	 * @param doc: DOM document to parse
	 */
	public CatalogParser(Document doc) {
		// Rejecting null here lets parse dereference document without checking it.
		if (doc == null)
			throw new IllegalArgumentException("domDocument == null");
		
		roots = new Vector();
		document= doc;
	}
	
	/**
	 * Parse the document into a redline catalog.
	 * 
	 * @return Parsed catalog, or null if the document is not a redline catalog
	 */
	public RedlineCatalog parse() {
		try {
			Element root= document.getDocumentElement();
			// A missing root, or a root with another tag name, yields null rather than an
			// exception.
			if (root == null || !root.getTagName().equals("RedlineCatalog"))
				return null;
			
			NodeList kids= root.getChildNodes();

			/* Parse tree */			
			for (int i= 0; i < kids.getLength(); i++) {
				Node child= kids.item(i);
				
				// Text, comment and other non-element children are skipped, here and in the other
				// walks.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Element childElement = (Element) child;
					if (childElement.getTagName().equals("RedlineTree")) {
						parseTree(childElement);
					}
				}
			}

			/* Create result */
			CatalogTree list= new CatalogTree(); 
			// Trees are gathered in document order, so trees A then B give all of A's nodes
			// followed by B's.
			for (int i= 0; i < roots.size(); i++) {
				list.addElement( (RedlineNode)roots.elementAt(i) );
			}
			catalog= new RedlineCatalog(list);
			return catalog;
			
		} catch (DOMException e) { return null;
		}
	}
	
	private void parseTree(Element subRoot) {
		NodeList kids= subRoot.getChildNodes();
		
		for (int i= 0; i < kids.getLength(); i++) {
			Node child= kids.item(i);
			RedlineNode node;

			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element childElement= (Element) child;
			if (childElement.getTagName().equals("RedlineFolder")) {
				// A folder or item that fails validation comes back null and is dropped; its
				// siblings are still parsed.
				if ((node= parseFolder(childElement)) != null)	roots.addElement(node);
			}
			else
			if (childElement.getTagName().equals("RedlineItem") ) {
				if ((node= parseItem(childElement)) != null)	roots.addElement(node);
			}
		}
	}
	
	private RedlineNode parseFolder(Element subRoot) {
		NodeList kids = subRoot.getChildNodes();
		// Only a folder with no child nodes at all is discarded; whitespace text between tags
		// counts as a child.
		if (kids.getLength() == 0)
			return null;

		String id = null, ownerId = null, title = "";
		int nextSn = 0, iImage = 0, iOpenedImage = 0;
		
		/* Parse element attributes */
		String value;
		id = subRoot.getAttribute("id");
		ownerId = subRoot.getAttribute("ownerId");
		title = subRoot.getAttribute("title");
		// DOM getAttribute returns an empty string for an absent attribute, so this check rejects
		// missing and empty values alike.
		if (id.length() == 0 || ownerId.length() == 0 || title.length() == 0)
			return null;
		// Optional numeric attributes keep their default of 0 when absent.
		if ((value = subRoot.getAttribute("nextSN")).length() > 0)
			nextSn = CatalogParser2.parseInt(value);
		if ((value = subRoot.getAttribute("iImage")).length() > 0)
			iImage = CatalogParser2.parseInt(value);
		if ((value = subRoot.getAttribute("iOpenedImage")).length() > 0)
			iOpenedImage = CatalogParser2.parseInt(value);

		RedlineFolder folder;
		folder = new RedlineFolder(id, title, ownerId, nextSn, iImage, iOpenedImage);

		for (int i = 0; i < kids.getLength(); i++) {
			Node child = kids.item(i);
			RedlineNode node;
			
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;

			Element childElement = (Element) child;			
			if (childElement.getTagName().equals("RedlineFolder")) {
				// Recursion depth follows the folder nesting in the document.
				if ( (node= parseFolder(childElement)) != null) folder.addChild(node);
			}
			else
			if (childElement.getTagName().equals("RedlineItem")) {
				if ((node = parseItem(childElement)) != null)  folder.addChild(node);
			}
		}
		
		return folder;
	}
		
	
	private RedlineNode parseItem(Element subRoot) {
		String id, title = "", href = "", type = "";
		Date created = null, lastModified = null;
		int iImage = 0;
		
		/* Parse element attributes */
		String value;
		id = subRoot.getAttribute("id");
		title = subRoot.getAttribute("title");
		href = subRoot.getAttribute("href");
		type = subRoot.getAttribute("type");
		if ((value = subRoot.getAttribute("created")).length() > 0)
			created = new Date(CatalogParser2.parseLong(value) * 1000);
		if ((value = subRoot.getAttribute("last-modified")).length() > 0)
			lastModified = new Date(CatalogParser2.parseLong(value) * 1000);
			
		// All four string attributes are required, while the dates and the image index remain
		// optional.
		if (id.length() == 0 || title.length() == 0
			|| href.length() == 0 || type.length() == 0)
				return null;

		if ((value = subRoot.getAttribute("iImage")).length() > 0)
			iImage = CatalogParser2.parseInt(value);

		return new RedlineItem(id, title, href, type, iImage, created, 
			lastModified);
	}
	
	/**
	 * Load an url in an DOM document and call parse on it.
	 * 
	 * @return Parsed catalog, or null if there was an error during loading or parsing
	 */
	public static final RedlineCatalog load(URL url) {
		Document document = null;

		/* Enable privilege to read catalog file if necessary */
		if (Platform.isNetscape())
			PrivilegeManager.enablePrivilege("UniversalConnect");

		try {
			// The features must be set before parse is called to take effect.
			DOMParser parser = new DOMParser();
			// These settings stop the parser from fetching or expanding content from outside the
			// catalog file.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(url.toExternalForm());
			document = parser.getDocument();
		} catch (Exception e) {
			// Any failure during setup, fetch or parse is reported as null, the same as a
			// non-catalog document.
			return null;
		}
		
		if (document != null)
			return new CatalogParser(document).parse();
		else
			return null;
	}
}
