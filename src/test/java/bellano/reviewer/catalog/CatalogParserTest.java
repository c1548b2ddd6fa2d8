/*
 * Checks that CatalogParser2 turns a catalog DOM into a Project whose info, image list, location
 * and tree match the XML, and that FavoritesParser turns a favorites DOM into tree elements.
 * Documents come either from test resources through load or from inline strings through document,
 * and both go through parser(). The Project's tree is written into a TreeView, and the test then
 * checks the nodes' titles, data keys and lookups by id and by path. Each test builds its own
 * parsers and objects, so the tests share no state.
 */
package bellano.reviewer.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.Date;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;

class CatalogParserTest {
	/** The catalog viewer's parser, with its features. */
	static DOMParser parser() throws Exception {
		DOMParser parser = new DOMParser();
		// With these two SAX features off, the parser does not fetch external general or parameter
		// entities that a catalog declares.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return parser;
	}

	static Document load(String resource) throws Exception {
		DOMParser parser = parser();
		// getResource returns null when the resource is not on the test class path, and this line
		// then throws NullPointerException. The URL string becomes the document's system id.
		parser.parse(CatalogParserTest.class.getResource(resource).toExternalForm());
		return parser.getDocument();
	}

	static Document document(String xml) throws Exception {
		DOMParser parser = parser();
		// The string is parsed with no system id.
		parser.parse(new InputSource(new StringReader(xml)));
		return parser.getDocument();
	}

	@Test
	void aProjectCatalogFillsTheTreeAndFindsItsItems() throws Exception {
		Project project = new CatalogParser2(load("ProjectCatalog.xml")).parse();

		assertEquals("Demo project", project.getProjectInfo().getProjectName());
		assertEquals("Smith and Co", project.getProjectInfo().getAuthor());
		assertEquals("Set A", project.getProjectInfo().getSetName());
		assertEquals("images/ImageList.gif", project.getImageList());
		ProjectLocation location = project.getProjectLocation();
		assertFalse(location.isLocal());
		// The four location fields are joined into one string so a single assertion checks all of
		// them.
		assertEquals("127.0.0.1 2121 reviewer /pub/project",
				location.getHost() + " " + location.getPort() + " " + location.getAccount() + " " + location.getPath());

		TreeView tree = new TreeView();
		project.getProjectTree().writeTo(tree);
		assertEquals(2, tree.getRootCount());
		TreeBranch drawings = (TreeBranch) tree.getRootElement(0);
		assertEquals("Drawings", drawings.getTitle());
		assertEquals(1, drawings.getOpenedImageIndex());
		assertEquals(3, drawings.getChildCount());
		TreeElement ground = drawings.getChild(0);
		DocumentKey key = (DocumentKey) ground.getData();
		// Title, href and MIME type of the first item are checked together.
		assertEquals("Ground floor docs/ground.dwf drawing/x-dwf", ground.getTitle() + " " + key.getHref() + " " + key.getType());
		assertEquals(new Date(1000000000000L), key.getCreated());
		// The last-modified time is 1000003600000 - 1000000000000 = 3,600,000 ms, one hour after
		// the creation time.
		assertEquals(new Date(1000003600000L), key.getLastModified());
		assertEquals(320, ((SizedItem) drawings.getChild(1).getData()).getWidth());
		// The third child of Drawings is a branch, and its data is an ElementKind.
		assertTrue(((TreeBranch) drawings.getChild(2)).getData() instanceof ElementKind);
		assertEquals("Readme", tree.getRootElement(1).getTitle());

		// D2 sits inside the third child branch, so findById has to search below the top level.
		NamedNode roof = project.getProjectTree().findById("D2");
		assertEquals("Roof", roof.getTitle());
		// assertSame checks that the element's data is the very node that findById returns, and
		// also the project's root node.
		assertSame(roof, ((TreeBranch) drawings.getChild(2)).getChild(0).getData());
		assertSame(roof, project.getRootNode());
		assertTrue(project.hasNode("H1"));
		// An unknown id gives null, not an exception.
		assertNull(project.getProjectTree().findById("X1"));
	}

	@Test
	void aPathIsFoundPastAnEarlierFolderOfTheSameTitle() {
		TreeView tree = new TreeView();
		TreeBranch drawings = new TreeBranch("Drawings", 0, 1, null);
		// This branch has the same title as the next one but no children. The path to roof must
		// resolve through the second "Set A", so the lookup cannot stop at the first title match.
		TreeBranch empty = new TreeBranch("Set A", 0, 1, null);
		TreeBranch set = new TreeBranch("Set A", 0, 1, null);
		TreeElement roof = new TreeElement("Roof", 2, null);
		drawings.addChild(empty);
		drawings.addChild(set);
		set.addChild(roof);
		tree.addRoot(drawings);

		assertSame(roof, tree.findByPath(TreeView.buildPath(roof)));
	}

	@Test
	void withoutAMarkedItemTheFirstItemStarts() throws Exception {
		// The catalog has a FileSystem location and an empty folder before the one item, and no
		// item is marked.
		Project project = new CatalogParser2(document("<ProjectCatalog><ImageList src='i.gif'/>"
				+ "<ProjectLocation><FileSystem path='/srv/project'/></ProjectLocation><ProjectTree>"
				+ "<Folder id='F1' title='Empty'> </Folder><Item id='H1' title='Readme' href='r.html' type='text/html'/>"
				+ "</ProjectTree></ProjectCatalog>")).parse();

		assertTrue(project.getProjectLocation().isLocal());
		// The folder F1 is passed over, and the item H1 becomes the root node.
		assertEquals("H1", project.getRootNode().getId());
	}

	@Test
	void aCatalogWithoutImageListOrLocationDoesNotThrow() throws Exception {
		String tree = "<ProjectTree><Item id='H1' title='Readme' href='r.html' type='text/html'/></ProjectTree>";

		// This catalog has no ImageList.
		Project project = new CatalogParser2(document("<ProjectCatalog><ProjectLocation><FileSystem path='/srv/project'/>"
				+ "</ProjectLocation>" + tree + "</ProjectCatalog>")).parse();
		assertNull(project.getImageList());
		assertEquals("H1", project.getRootNode().getId());

		// Without a ProjectLocation, parse returns null instead of throwing.
		assertNull(new CatalogParser2(document("<ProjectCatalog><ImageList src='i.gif'/>" + tree + "</ProjectCatalog>")).parse());
	}

	@Test
	void favoritesBecomeTreeElementsWithTheirLinks() throws Exception {
		FavoritesParser parser = new FavoritesParser(load("Favorites.xml"));

		assertTrue(parser.parse());
		assertEquals("images/Favorites.gif", parser.getImageList());
		Vector favorites = parser.getFavorites();
		// There are two top-level entries: the Links folder as a TreeBranch and a single link as a
		// TreeElement.
		assertEquals(2, favorites.size());
		TreeBranch folder = (TreeBranch) favorites.elementAt(0);
		assertEquals("Links", folder.getTitle());
		assertTrue(folder.getData() instanceof LinkFolderElement);
		FavoriteLink home = (FavoriteLink) folder.getChild(0).getData();
		assertEquals("L1 http://www.example.com/ _top", home.getName() + " " + home.getHref() + " " + home.getTarget());
		FavoriteLink help = (FavoriteLink) ((TreeElement) favorites.elementAt(1)).getData();
		assertEquals("F help.html _blank", help.getName() + " " + help.getHref() + " " + help.getTarget());
		assertEquals(3, ((TreeElement) favorites.elementAt(1)).getImageIndex());
	}
}
