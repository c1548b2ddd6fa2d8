package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.drawing.DwfDocument;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.storage.TempFileManager;
import bellano.util.AppletRegistry;
import bellano.widgets.TreeBranch;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;
import host.AppletHost;

/** The reviewer's applets as the pages in site/ start them in the host. */
class ReviewerTest {
	AppletHost host = new AppletHost();

	@BeforeEach
	void useTempFolder(@TempDir File dir) throws Exception {
		Field folder = TempFileManager.class.getDeclaredField("tempDirectory");
		folder.setAccessible(true);
		folder.set(null, dir);
	}

	@AfterEach
	void closeApplets() throws Exception {
		// The start item's navigation and loading end first, as they would before a user leaves.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().equals("InitialNavigatorThread") || t.getName().equals("DwfLoaderThread")));
		for (Enumeration e = host.getApplets(); e.hasMoreElements();) {
			Applet applet = (Applet) e.nextElement();
			applet.stop();
			applet.destroy();
		}
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	void reviewerShowsTheCatalogTheInfoAndTheStartDrawing() throws Exception {
		host.open(AppletHost.toURL("site/Reviewer.html"));
		Reviewer reviewer = (Reviewer) host.getApplets().nextElement();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		waitFor(() -> panel.getDrawingContainer().getDocument() != null && panel.loadThread == null);

		// Project folders and items, the redline folder right after its drawing, then the favorites.
		TreeView tree = reviewer.catalogViewer.treeView;
		TreeBranch drawings = (TreeBranch) tree.getRootElement(0);
		assertEquals("Drawings", drawings.getTitle());
		assertEquals("Ground floor plan", drawings.getChild(0).getTitle());
		assertEquals("Ground floor plan #1", ((TreeBranch) drawings.getChild(1)).getChild(0).getTitle());
		assertEquals("First floor plan", drawings.getChild(2).getTitle());
		assertEquals("Images", tree.getRootElement(1).getTitle());
		assertEquals("Links", tree.getRootElement(3).getTitle());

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
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ReviewerFrame) {
				frame = (ReviewerFrame) f;
			}
		}
		assertNotNull(frame);
		assertTrue(frame.isVisible());
		ReviewerPanel panel = ((DocumentViewer) AppletRegistry.getApplet("bellano.reviewer.DocumentViewer")).getDocumentController();
		waitFor(() -> panel.getDrawingContainer().getDocument() != null && panel.loadThread == null);
		Button button = (Button) applet.getComponent(0);
		String openLabel = button.getLabel();

		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isVisible());
		assertFalse(openLabel.equals(button.getLabel()));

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
		waitFor(() -> AppletRegistry.getApplet("bellano.reviewer.DocumentViewer") != null);
		DocumentViewer viewer = (DocumentViewer) AppletRegistry.getApplet("bellano.reviewer.DocumentViewer");
		waitFor(() -> viewer.getDocumentController().getDrawingContainer().getDocument() != null && viewer.getDocumentController().loadThread == null);

		DwfDocument drawing = viewer.getDocumentController().getDrawingContainer().getDocument();
		assertEquals("stairs", drawing.getLayer(1).getName());
		assertEquals("D2", ((DocumentKey) catalog.currentItem.getData()).getId());
		assertEquals("Demo house", info.titleLabel.getText());
		assertEquals("DWF drawing", info.typeLabel.getText());
	}

	/** Presses the mouse on the tree's row of the item with the id, as a user selects it. */
	static void click(TreeView tree, String id) {
		for (int y = 0; y < tree.getHeight(); y += 2) {
			TreeElement element = tree.getElementAt(new Point(60, y));
			if (element != null && element.getData() instanceof DocumentKey && id.equals(((DocumentKey) element.getData()).getId())) {
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 60, y, 1, false));
				return;
			}
		}
		throw new AssertionError("no row for " + id);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
