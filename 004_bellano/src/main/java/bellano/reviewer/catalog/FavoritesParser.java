package bellano.reviewer.catalog;

import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The FavoritesParser class encapsulate parse operation of Favorites DOM
 * document structure and provide methods to query parsed result.
 */
public class FavoritesParser {
	private Document document;
	/**
	 * Holds top-level TreeElements in document order. The same Vector is handed out by
	 * getFavorites().
	 */
	private Vector favorites= new Vector(1);
	private String imageListSrc;

	/**
	 * Create favorites parser with a document to work on.
	 */
	public FavoritesParser(Document document) {
		if (document == null)
			throw new IllegalArgumentException("document == null");

		this.document= document;
	}

	/**
	 * Gets URL of the favorites image list
	 *
	 * @return Relative URL of the favorites image list
	 */
	public String getImageList() {
		return imageListSrc;
	}

	/**
	 * Gets Favorite object vector.
	 */
	public Vector getFavorites() {
		return favorites;
	}

	/**
	 * Parse document and fill in Parser object fields.
	 */
	public boolean parse() {
		Node root= document.getDocumentElement();
		// Returns false without touching any field when the root is not Favorites.
		if (root == null || !root.getNodeName().equals("Favorites"))
			return false;

		NodeList children= root.getChildNodes();
		for (int i= 0; i < children.getLength(); i++) {
			// The instanceof test skips text and comment nodes between elements.
			if (children.item(i) instanceof Element) {
				Element child= (Element) children.item(i);

				// If ImageList appears more than once, the last src wins. It stays "" when the
				// attribute is absent.
				if (child.getTagName().equals("ImageList")) {
					readImageList(child);
				}
				else
				if (child.getTagName().equals("FavoritesTree")) {
					// Several FavoritesTree elements all append to the same list.
					readFavoritesTree(child);
				}
			}
		}

		return true;
	}

	private void readImageList(Element el) {
		imageListSrc= el.getAttribute("src");
	}

	private void readFavoritesTree(Element el) {
		NodeList l= el.getChildNodes();
		TreeElement e= null;

		for (int i= 0; i < l.getLength(); i++) {
			if (l.item(i) instanceof Element) {
				Element c= (Element) l.item(i);
				e= null;

				if (c.getTagName().equals("Folder")) {
					e= readFolder(c);
				}
				else
				if (c.getTagName().equals("LinkItem")) {
					e= readLink(c);
				}

				/* Append the parsed and complete element to the result */
				if (e != null) {
					favorites.addElement(e);
				}
			}
		}
	}

	private TreeElement readFolder(Element el) {
		NodeList l= el.getChildNodes();
		// Only a folder with no child nodes at all is dropped. A folder holding just whitespace is
		// kept with no children.
		if (l.getLength() > 0) {
			TreeBranch b;
			String title= "";
			int sImage= 0, oImage= 0;
			TreeElement e= null;

			/* Parse folder basic attributes, title, images */
			title= el.getAttribute("title");
			// A folder without a title is dropped along with its whole subtree.
			if (title.length() == 0)
				return null;
			else {
				String iImage= el.getAttribute("iImage");
				// Malformed image numbers fall back to 0.
				if (iImage.length() > 0) sImage= parseIntOrZero(iImage);
				String iOpenedImage= el.getAttribute("iOpenedImage");
				if (iOpenedImage.length() > 0) oImage= parseIntOrZero(iOpenedImage);
			}

			b= new TreeBranch(title, sImage, oImage, new LinkFolderElement());

			/* Parse children */
			for (int i= 0; i < l.getLength(); i++) {
				if (l.item(i) instanceof Element) {
					Element c= (Element) l.item(i);
					e= null;

					if (c.getTagName().equals("Folder")) {
						e= readFolder(c);
					}
					else
					if (c.getTagName().equals("LinkItem")) {
						e= readLink(c);
					}

					/* Append the parsed and complete element to the list */
					if (e != null)
						b.addChild(e);
				}
			}

			return b;
		}
		else
			return null;
	}

	/**
	 * Parses a LinkItem element.
	 *
	 * @param el: LinkItem element
	 * @return Tree element of the link, or null if title or href is missing
	 */
	private TreeElement readLink(Element el) {
		// An absent or empty id falls back to "F".
		String name= "F", title, href, target= null;
		int iImage= 0;

		/* Parse link id, "F" if missing */
		name= el.getAttribute("id");
		if (name.length() == 0) {
			name= "F";
		}

		/* Parse link title */
		title= el.getAttribute("title");
		if (title.length() == 0)
			return null;

		/* Parse image index */
		iImage= parseIntOrZero(el.getAttribute("iImage"));

		/* Parse link address */
		href= el.getAttribute("href");
		if (href.length() == 0)
			return null;

		/* Target attribute */
		target= el.getAttribute("targetframe");
		
		// An empty targetframe selects the two-argument constructor, so the link opens in
		// "_blank".
		return new TreeElement(title, iImage,
			(target == null || target.length() == 0) ? new FavoriteLink(name, href)
							 : new FavoriteLink(name, href, target));
	}
	
	/**
	 * Parses integer value and returns 0 for any incorrect value.
	 * 
	 * @param value: integer to parse
	 * @return Int value
	 */
	static int parseIntOrZero(String value) {
		// "12" gives 12, and "" or "x" gives 0. Negative values such as "-3" pass through
		// unchanged.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
