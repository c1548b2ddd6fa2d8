/*
 * Starts the reviewer's applets from the HTML pages under site/ inside the inherited applet host
 * and checks what each one shows. The tests cover the combined reviewer with its catalog tree,
 * info and start drawing, the frame applet's window as it closes and reopens, the catalog page
 * that brings up the document viewer page, and a catalog whose favorites file is missing. Applets
 * come from the host or from AppletRegistry by class name. Each test polls until a document is set
 * and loadThread is back to null before it asserts.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.drawing.DwfDocument;
import bellano.reviewer.catalog.DocumentKey;
import bellano.util.AppletRegistry;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeView;
import host.AppletHost;

/** The reviewer's applets as the pages in site/ start them in the host. */
class ReviewerTest extends HostedReviewerTest {
	@Test
	void reviewerShowsTheCatalogTheInfoAndTheStartDrawing() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();

		// Project folders and items, the redline folder right after its drawing, then the favorites.
		TreeView tree = reviewer.catalogViewer.treeView;
		// Root 0 is the drawings folder. Its child 1 is the branch holding the redlines of the
		// drawing at child 0, so the first floor plan sits at child 2, not 1.
		TreeBranch drawings = (TreeBranch) tree.getRootElement(0);
		assertEquals("Drawings", drawings.getTitle());
		assertEquals("Ground floor plan", drawings.getChild(0).getTitle());
		assertEquals("Ground floor plan #1", ((TreeBranch) drawings.getChild(1)).getChild(0).getTitle());
		assertEquals("First floor plan", drawings.getChild(2).getTitle());
		assertEquals("Images", tree.getRootElement(1).getTitle());
		assertEquals("Links", tree.getRootElement(4).getTitle());

		// The start item, the catalog's initial drawing, is open and described.
		assertEquals("walls", panel.getDrawingContainer().getDocument().getLayer(0).getName());
		assertEquals("doors", panel.getDrawingContainer().getDocument().getLayer(1).getName());
		assertEquals("Demo house", reviewer.infoViewer.titleLabel.getText());
		assertEquals("DWF drawing", reviewer.infoViewer.typeLabel.getText());
		assertTrue(panel.mainToolbar.isShowing());
		assertTrue(panel.getDrawingContainer().isShowing());
	}

	@Test
	void mainFrameAppletOpensHidesAndReopensTheReviewerWindow() throws Exception {
		host.open(AppletHost.toURL("site/MainFrameApplet.html"));
		MainFrameApplet applet = (MainFrameApplet) host.getApplets().nextElement();
		ReviewerFrame frame = null;
		// Frame.getFrames lists every frame the process has made, and the loop keeps the last
		// ReviewerFrame it finds. The assertion below fails if no such frame was opened.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ReviewerFrame) {
				frame = (ReviewerFrame) f;
			}
		}
		assertNotNull(frame);
		assertTrue(frame.isVisible());
		ReviewerPanel panel = ((DocumentViewer) AppletRegistry.getApplet("bellano.reviewer.DocumentViewer")).getDocumentController();
		// The document viewer loads on its own thread, so the button is read only after the start
		// drawing is in and loadThread has gone back to null.
		waitFor(() -> panel.getDrawingContainer().getDocument() != null && panel.loadThread == null);
		Button button = (Button) applet.getComponent(0);
		String openLabel = button.getLabel();

		// A WINDOW_CLOSING event is expected to hide the frame and to change the applet's button
		// label. The test checks only that the label differs, not what it says.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isVisible());
		assertFalse(openLabel.equals(button.getLabel()));

		// The handler is called directly with a null event, and the frame is expected to show
		// again with the button's first label back.
		applet.actionPerformed(null);
		assertTrue(frame.isVisible());
		assertEquals(openLabel, button.getLabel());
	}

	@Test
	void choosingADrawingInTheCatalogPageOpensTheDocumentViewerPage() throws Exception {
		host.open(AppletHost.toURL("site/CatalogViewer.html"));
		host.open(AppletHost.toURL("site/InfoViewer.html"));
		CatalogViewer catalog = (CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");
		InfoViewer info = (InfoViewer) AppletRegistry.getApplet("bellano.reviewer.InfoViewer");
		waitFor(() -> catalog.treeView.getRootCount() > 0);

		click(catalog.treeView, "D2");
		// The catalog's click opens the document viewer page, not the test, so the registry is
		// polled until an applet is registered under that name.
		waitFor(() -> AppletRegistry.getApplet("bellano.reviewer.DocumentViewer") != null);
		DocumentViewer viewer = (DocumentViewer) AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
		waitFor(() -> viewer.getDocumentController().getDrawingContainer().getDocument() != null && viewer.getDocumentController().loadThread == null);

		DwfDocument drawing = viewer.getDocumentController().getDrawingContainer().getDocument();
		assertEquals("stairs", drawing.getLayer(1).getName());
		assertEquals("D2", ((DocumentKey) catalog.currentItem.getData()).getId());
		assertEquals("Demo house", info.titleLabel.getText());
		assertEquals("DWF drawing", info.typeLabel.getText());
	}

	@Test
	void withoutItsFavoritesTheCatalogKeepsItsImages(@TempDir File copy) throws Exception {
		copySite(copy);
		// Favorites.xml is deleted from a copy of site/, so the catalog loads without it. The tree
		// must still have an image set.
		Files.delete(copy.toPath().resolve("Favorites.xml"));
		Reviewer reviewer = openReviewer(copy);
		assertNotNull(reviewer.catalogViewer.treeView.getImageSet());
	}
}
