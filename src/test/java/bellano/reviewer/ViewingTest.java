/*
 * Drives site/Reviewer.html through the host as a user would, dispatching mouse and action events
 * to the catalog tree, the toolbars and the views. Before asserting, the tests poll with waitFor
 * until loadThread is null. They cover choosing catalog entries and the info viewer, opening each
 * document type, zoom, pan and undo on drawings and images, saving, printing, loading a cut-off
 * drawing, stopping during a tooltip, and painting a very narrow breadcrumb. The helpers at the
 * end read private fields by reflection, search nested containers for buttons, and count non-white
 * pixels. They also run modal file dialogs on a side thread so the test thread can fill them in.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.drawing.DWFRectangle;
import bellano.drawing.DocumentView;
import bellano.redline.RedLineLayer;
import bellano.reviewer.catalog.ExtendedItem;
import bellano.widgets.ButtonBar;
import bellano.widgets.ImageLabel;
import bellano.widgets.ListBox;
import bellano.widgets.TextItem;
import bellano.widgets.TooltipManager;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;
import host.AppletHost;

/** The reviewer's viewing jobs, from site/Reviewer.html as a user does them. */
class ViewingTest extends HostedReviewerTest {
	/**
	 * A fresh folder for each test. It holds the files that save writes and the cut-off drawing,
	 * and save looks only here for its output.
	 */
	@TempDir
	File saved;

	@Test
	void catalogClearsTheViewersForAFolderDescribesAnItemAndChoosesItAgainAtTheNextStart() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		InfoViewer info = reviewer.infoViewer;
		TreeView tree = reviewer.catalogViewer.treeView;

		// Pressing a folder row instead of an item clears the drawing, empties the type label and
		// leaves only the folder name in the breadcrumb.
		pressRow(tree, "Images", 60);
		waitFor(() -> panel.getDrawingContainer().getDocument() == null);
		assertEquals("", info.typeLabel.getText());
		assertEquals("Images", breadcrumb(info));

		expand(tree, "Images");
		click(tree, "I3");
		waitFor(() -> panel.pageView.getSource() != null && panel.loadThread == null);
		assertEquals("Images >> Survey scan", breadcrumb(info));
		assertTrue(info.imagePreview.isVisible());
		assertEquals("Demo house|Construction set A|Design studio|February 2, 2026|February 2, 2026|3KB|BMP image",
				String.join("|", Arrays.stream(info.valueLabels).map(Label::getText).toArray(String[]::new)));

		// The applets are closed and a new host opens the page again. The next start is expected
		// to open the last chosen image, which is checked by its bmp mime type.
		closeApplets();
		host = new AppletHost();
		host.open(AppletHost.toURL("site/Reviewer.html"));
		ReviewerPanel next = ((Reviewer) host.getApplets().nextElement()).documentViewer.getDocumentController();
		waitFor(() -> next.pageView.getSource() != null && next.loadThread == null);
		assertTrue(next.pageView.getSource().getMimeType().endsWith("bmp"));
	}

	@Test
	void documentsOpenByTypeInTheViewerOrThroughShowDocument() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		TreeView tree = reviewer.catalogViewer.treeView;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped for a buffer because the assertions below find the showDocument
		// calls as printed lines. The finally block restores the stream even when a wait times
		// out.
		System.setOut(new PrintStream(printed, true));
		try {
			click(tree, "D2");
			waitFor(() -> panel.loadThread == null && panel.getDrawingContainer().getDocument().getLayer(1).getName().equals("stairs"));
			expand(tree, "Images");
			// Each entry joins an item id and the suffix its source's mime type must end with.
			// substring(0, 2) and substring(3) split them, which works because every id here has
			// two characters.
			for (String image : new String[] { "I1:jpeg", "I2:gif", "I3:bmp" }) {
				click(tree, image.substring(0, 2));
				waitFor(() -> panel.loadThread == null && panel.pageView.getSource() != null
						&& panel.pageView.getSource().getMimeType().endsWith(image.substring(3)));
			}
			expand(tree, "Videos");
			click(tree, "V1");
			click(tree, "V2");
			click(tree, "H1");
			pressRow(tree, "Start page", 60);
			String site = new File("site").toURI().toString();
			// Each video and the HTML item go to a viewer page in site/ with the document's URL,
			// further semicolon-separated values, and Viewer as the target. The Start page row
			// opens its page in _blank.
			waitFor(() -> printed.toString().contains("showDocument " + site + "QuickTime.html?" + site + "docs/walkthrough.mov;320;256;Walkthrough Viewer")
					&& printed.toString().contains("showDocument " + site + "AVI.html?" + site + "docs/site-tour.avi;320;240;Site%20tour Viewer")
					&& printed.toString().contains("showDocument " + site + "ScrollableFrame.html?" + site + "docs/notes.html Viewer")
					&& printed.toString().contains("showDocument " + site + "start.html _blank"));
		} finally {
			System.setOut(out);
		}

		// Two items are added straight to the tree. One points at a file that does not exist, the
		// other carries a text/plain type. Each should raise a message dialog with its own error
		// text from the resource bundle.
		tree.addRoot(new TreeElement("Missing plan", 4, new ExtendedItem("X1", "Missing plan", "docs/missing.dwf", "drawing/x-dwf", 4, null, null)));
		tree.addRoot(new TreeElement("Specification", 4, new ExtendedItem("X2", "Specification", "docs/notes.html", "text/plain", 4, null, null)));
		tree.repaint();
		pressRow(tree, "Missing plan", 60);
		waitFor(() -> MessageDialog.current != null);
		assertEquals(DocumentViewer.resourceBundle.getString("ERR-CV-1"), MessageDialog.current.messageArea.getText());
		MessageDialog.dismissCurrent();
		pressRow(tree, "Specification", 60);
		waitFor(() -> MessageDialog.current != null);
		assertEquals(DocumentViewer.resourceBundle.getString("ERR-CV-0"), MessageDialog.current.messageArea.getText());
	}

	@Test
	void mainToolbarZoomsPansUndoesAndShowsLayersAndCoordinatesOnADrawing() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		DocumentView view = panel.getDrawingContainer();
		// The visible area right after loading; every fit or reset below is compared to it.
		DWFRectangle fitted = view.getVisibleArea();

		// Button 5 plus a 100-pixel box drag must leave less than half the fitted width visible.
		// Button 8 then returns to the fitted area and 9 goes forward to the zoomed one, so the
		// two step through the view's history.
		press(panel.mainToolbar, 5);
		drag(view, 200, 150, 300, 250);
		DWFRectangle zoomed = view.getVisibleArea();
		assertTrue(zoomed.getWidth() < fitted.getWidth() / 2);
		press(panel.mainToolbar, 8);
		assertEquals(fitted, view.getVisibleArea());
		press(panel.mainToolbar, 9);
		assertEquals(zoomed, view.getVisibleArea());

		// A 60-pixel drag to the right with button 7 keeps the width and lowers minX. Button 4
		// then brings back the fitted area.
		press(panel.mainToolbar, 7);
		drag(view, 200, 150, 260, 150);
		assertEquals(zoomed.getWidth(), view.getVisibleArea().getWidth());
		assertTrue(view.getVisibleArea().minX < zoomed.minX);
		press(panel.mainToolbar, 4);
		assertEquals(fitted, view.getVisibleArea());
		// With button 6, the same box drag widens the view past twice the fitted width, and button
		// 3 fits it again.
		press(panel.mainToolbar, 6);
		drag(view, 200, 150, 300, 250);
		assertTrue(view.getVisibleArea().getWidth() > fitted.getWidth() * 2);
		press(panel.mainToolbar, 3);
		assertEquals(fitted, view.getVisibleArea());

		// Button 10 shows the side panel, whose last component is the layer list. Pressing the
		// doors row hides that layer, while the Redlines row disables the redline model.
		press(panel.mainToolbar, 10);
		assertTrue(panel.sidePanel.isShowing());
		ListBox layers = (ListBox) panel.sidePanel.getComponent(panel.sidePanel.getComponentCount() - 1);
		pressRow(layers, "doors", 10);
		assertFalse(view.getDocument().getLayer(1).isVisible());
		pressRow(layers, "Redlines", 10);
		assertFalse(panel.drawingView.getModel().isEnabled());

		// A mouse move over the drawing should put a coordinate label in the form X =
		// digits.digits among the view's children.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 200, 150, 0, false));
		assertTrue(Arrays.stream(view.getComponents()).anyMatch(c -> c instanceof Label && ((Label) c).getText().matches("X = \\d+\\.\\d+")));

		click(reviewer.catalogViewer.treeView, "D2");
		waitFor(() -> panel.loadThread == null && view.getDocument().getLayer(1).getName().equals("stairs"));
		// Once D2 is loaded, the same move should leave question marks in all three labels, which
		// are the view's only Label children.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 200, 150, 0, false));
		assertEquals("X = ???|Y = ???|?", String.join("|", Arrays.stream(view.getComponents())
				.filter(c -> c instanceof Label).map(c -> ((Label) c).getText()).toArray(String[]::new)));
	}

	@Test
	void mainToolbarZoomsPansAndUndoesOnAnImage() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		expand(reviewer.catalogViewer.treeView, "Images");
		click(reviewer.catalogViewer.treeView, "I1");
		waitFor(() -> panel.pageView.getSource() != null && panel.loadThread == null);
		// fit is the zoom the image opens with. Button 4 sets the zoom to 1.0, and button 3
		// returns it to fit.
		double fit = panel.pageView.getZoom();
		Rectangle whole = panel.pageView.getViewport();

		press(panel.mainToolbar, 4);
		assertEquals(1.0, panel.pageView.getZoom());
		press(panel.mainToolbar, 3);
		assertEquals(fit, panel.pageView.getZoom());
		press(panel.mainToolbar, 5);
		drag(panel.pageView, 200, 150, 300, 220);
		Rectangle zoomed = panel.pageView.getViewport();
		assertTrue(zoomed.width < whole.width / 2);
		// A 50-pixel drag to the left moves the viewport right at the same width. Button 8 returns
		// to the zoomed x within one pixel, and 9 moves away from that view again.
		press(panel.mainToolbar, 7);
		drag(panel.pageView, 300, 200, 250, 200);
		assertEquals(zoomed.width, panel.pageView.getViewport().width);
		assertTrue(panel.pageView.getViewport().x > zoomed.x);
		press(panel.mainToolbar, 8);
		assertEquals(zoomed.x, panel.pageView.getViewport().x, 1);
		press(panel.mainToolbar, 9);
		assertNotEquals(zoomed, panel.pageView.getViewport());
		// Button 6 with a small 20 by 15 drag is expected to bring back the whole-image viewport.
		press(panel.mainToolbar, 6);
		drag(panel.pageView, 100, 100, 120, 115);
		assertEquals(whole, panel.pageView.getViewport());
	}

	@Test
	void aZoomOutBoxOfOnePointLeavesTheDrawingsView() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		DocumentView view = panel.getDrawingContainer();
		DWFRectangle fitted = view.getVisibleArea();

		// Two zero-size drags with button 6. A box of one point must leave the visible area as it
		// was, so the fitted area still holds after both.
		press(panel.mainToolbar, 6);
		drag(view, 200, 150, 200, 150);
		drag(view, 200, 150, 200, 150);
		assertEquals(fitted, view.getVisibleArea());
	}

	@Test
	void aRightClickAfterAPanLeavesTheDrawingsView() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		DocumentView view = panel.getDrawingContainer();

		press(panel.mainToolbar, 7);
		drag(view, 200, 150, 260, 150);
		DWFRectangle panned = view.getVisibleArea();
		// A right press and release at one point, both flagged as popup triggers, must not move
		// the view the pan left behind.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_MASK, 200, 150, 1, true));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, 200, 150, 1, true));
		assertEquals(panned, view.getVisibleArea());
	}

	@Test
	void saveWritesTheDrawingWithItsRedlinesTheImageAndTheCatalogItem() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		TreeView tree = reviewer.catalogViewer.treeView;
		expand(tree, "Redlines: Ground floor plan");
		// redlines returns -1 until the loaded document is a RedLineLayer, so this wait covers
		// both the load and the arrival of the redline shapes.
		click(tree, "R1853724594");
		waitFor(() -> panel.loadThread == null && redlines(panel) > 0);
		int shapes = redlines(panel);

		// A plain press of button 0 saves a .dwf file. The loop then picks each of the three
		// formats from the button's drop-down popup and reloads every file, expecting the same
		// shape count.
		File compressed = save(() -> press(panel.mainToolbar, 0), "compressed");
		assertTrue(compressed.getName().endsWith(".dwf"));
		for (int format = 0; format < 3; format++) {
			int item = format;
			File file = save(() -> {
				pressArrow(panel.mainToolbar, 0);
				panel.popupMenu.getItem(item).dispatchEvent(new ActionEvent(panel.popupMenu.getItem(item), ActionEvent.ACTION_PERFORMED, ""));
			}, "format" + format);
			reviewer.documentViewer.loadDocument(file.toURI().toURL(), "drawing/x-dwf", "R1853724594");
			waitFor(() -> panel.loadThread == null && redlines(panel) == shapes);
		}
		// format2 must begin with the twelve-character header, read as ISO-8859-1. format0 must be
		// text that names the walls layer.
		assertEquals("(DWF V00.42)", new String(Files.readAllBytes(new File(saved, "format2.dwf").toPath()), "ISO-8859-1").substring(0, 12));
		assertTrue(Files.readString(new File(saved, "format0.dwf").toPath()).contains("(Layer 1 'walls')"));

		expand(tree, "Images");
		click(tree, "I2");
		waitFor(() -> panel.pageView.getSource() != null && panel.loadThread == null);
		// For an image, the same button writes the source bytes unchanged, checked against
		// site/docs/legend.gif.
		File image = save(() -> press(panel.mainToolbar, 0), "legend");
		assertArrayEquals(Files.readAllBytes(new File("site/docs/legend.gif").toPath()), Files.readAllBytes(image.toPath()));

		// Item 0 of the catalog popup on a drawing row saves that item's file under the chosen
		// name, which gains the .dwf extension.
		pressRow(tree, "First floor plan", 60, InputEvent.BUTTON3_MASK);
		File item = save(() -> reviewer.catalogViewer.popupMenu.getItem(0).dispatchEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")), "plan");
		assertEquals("plan.dwf", item.getName());
		assertArrayEquals(Files.readAllBytes(new File("site/docs/first-floor.dwf").toPath()), Files.readAllBytes(item.toPath()));
	}

	@Test
	void printAsksTheToolkitForAPrintJobAndDrawsTheDrawingWithItsCaption() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		// The print press runs on its own thread because it waits in a dialog. The first attempt
		// brings up the no-service dialog, which is hidden so the thread can finish.
		Thread print = new Thread(() -> press(panel.mainToolbar, 2));
		print.start();
		Dialog[] dialog = new Dialog[1];
		waitFor(() -> (dialog[0] = showing(Dialog.class)) != null); // "No print service found"
		dialog[0].setVisible(false);
		print.join(10000);
		assertFalse(print.isAlive());

		// Where the toolkit has no printer, the test stands in for one: it prints the page on an image, 4 pixels a point.
		BufferedImage page = new BufferedImage(4 * 595, 4 * 842, BufferedImage.TYPE_BYTE_GRAY);
		// A proxy service forwards every call to a PostScript stream service except equals and
		// createPrintJob. Its job draws page 0 of the Pageable onto the gray image at scale 4, so
		// the 595 by 842 point page becomes 2380 by 3368 pixels. Registering it gives the second
		// press a printer.
		PrintService postScript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(null);
		PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { PrintService.class }, (service, method, args) ->
				method.getName().equals("equals") ? service == args[0] : !method.getName().equals("createPrintJob") ? method.invoke(postScript, args)
				: Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { DocPrintJob.class }, (job, call, with) -> {
					if (call.getName().equals("print")) {
						Pageable pages = (Pageable) ((Doc) with[0]).getPrintData();
						Graphics2D g = page.createGraphics();
						g.fillRect(0, 0, page.getWidth(), page.getHeight());
						g.scale(4, 4);
						pages.getPrintable(0).print(g, pages.getPageFormat(0), 0);
					}
					// getPrintService returns the proxy service. Every other call on the job,
					// print included, returns null.
					return call.getName().equals("getPrintService") ? service : null;
				})));
		print = new Thread(() -> press(panel.mainToolbar, 2));
		print.start();
		waitFor(() -> (dialog[0] = showing(Dialog.class)) != null);
		JButton ok = button(dialog[0], "Print");
		// The click is queued with invokeLater so the Swing call runs on the event dispatch thread
		// while the print thread waits in the dialog.
		EventQueue.invokeLater(ok::doClick);
		print.join(10000);
		// The frame's bottom line and the caption under the drawing, at the foot of the page.
		assertTrue(dark(page, new Rectangle(4 * 20, 4 * (842 - 24), 4 * 555, 16)) > 4 * 555);
		// The line box above needs more than 2220 dark pixels, one per pixel of a row 555 points
		// wide at 4 pixels a point. The caption box, 200 by 18 points from x = 30, needs more than
		// 100.
		assertTrue(dark(page, new Rectangle(4 * 30, 4 * (842 - 40), 4 * 200, 4 * 18)) > 100);
	}

	@Test
	void loadingShowsTheProgressAndABrokenOffDrawingWarnsWithThePartRead() throws Exception {
		Reviewer reviewer = openReviewer();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		byte[] drawing = Files.readAllBytes(new File("site/docs/first-floor.dwf").toPath());
		File broken = new File(saved, "broken.dwf");
		// Integer division keeps the first two thirds of the bytes, so the file ends partway
		// through the drawing.
		Files.write(broken.toPath(), Arrays.copyOf(drawing, drawing.length * 2 / 3));

		reviewer.documentViewer.loadDocument(broken.toURI().toURL(), "drawing/x-dwf", "X1");
		// The progress indicator is expected to be showing as soon as loadDocument returns, before
		// the wait for the load thread.
		assertTrue(panel.progressIndicator.isShowing());
		waitFor(() -> panel.loadThread == null && MessageDialog.current != null);
		assertEquals(DocumentViewer.resourceBundle.getString("WARN-DV-0"), MessageDialog.current.messageArea.getText());
		// The indicator's file field holds the path of the loaded file, compared by name only. The
		// part that was read still opens, with walls as its first layer.
		assertEquals("broken.dwf", new File(panel.progressIndicator.fileValue.getText()).getName());
		assertEquals("walls", panel.getDrawingContainer().getDocument().getLayer(0).getName());
	}

	@Test
	void stoppingTheViewerWhileATipIsBeingShownLeavesTheTipsFree() throws Exception {
		Reviewer reviewer = openReviewer();
		ButtonBar toolbar = reviewer.documentViewer.getDocumentController().mainToolbar;
		TooltipManager tips = TooltipManager.getInstance();
		Thread stop = new Thread(reviewer.documentViewer::stop);
		// The tip thread adds a tip and waits for the tree lock while the viewer stops, as when the page is left.
		synchronized (toolbar.getTreeLock()) {
			tips.showTip(new TextItem("Zoom to fit"), toolbar, new Point(5, 5));
			waitFor(() -> tips.getState() == Thread.State.BLOCKED && Arrays.toString(tips.getStackTrace()).contains("updatePopup"));
			stop.start();
			Thread.sleep(500);
		}
		stop.join(10000);
		// Hiding the tip from a new thread must finish within five seconds, or the assertion
		// fails. start is called afterwards to bring the viewer back.
		Thread hide = new Thread(() -> tips.showTip(null, toolbar, null));
		hide.start();
		hide.join(5000);
		assertFalse(hide.isAlive());
		reviewer.documentViewer.start();
	}

	@Test
	void aBreadcrumbNarrowerThanItsEllipsisStillPaints() {
		// A label 4 pixels wide is narrower than its text and ellipsis. The test needs only that
		// paint returns without throwing.
		ImageLabel breadcrumb = new ImageLabel(">>");
		breadcrumb.setFont(new Font("Dialog", Font.PLAIN, 12));
		breadcrumb.setText("Images >> Survey scan");
		breadcrumb.setSize(4, 20);
		Graphics2D g = new BufferedImage(4, 20, BufferedImage.TYPE_INT_RGB).createGraphics();
		breadcrumb.paint(g);
		g.dispose();
	}

	/** The pixels in the area that are not white. */
	static int dark(BufferedImage image, Rectangle area) {
		// Reads the low byte of each RGB value, which for this gray image follows the gray level.
		// Values below 240 count as dark. The area must lie inside the image, or getRGB throws.
		int dark = 0;
		for (int y = area.y; y < area.y + area.height; y++) {
			for (int x = area.x; x < area.x + area.width; x++) {
				dark += (image.getRGB(x, y) & 0xff) < 240 ? 1 : 0;
			}
		}
		return dark;
	}

	/** The button with the text in the container. */
	static JButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			// Each child is checked before the search descends into it, depth first, so the first
			// matching button in component order wins. Returns null when none matches.
			JButton found = c instanceof JButton && text.equals(((JButton) c).getText()) ? (JButton) c : c instanceof Container ? button((Container) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static int redlines(ReviewerPanel panel) {
		// Returns -1 when the document is not a RedLineLayer, and also when none is loaded,
		// because instanceof is false for null.
		return panel.getDrawingContainer().getDocument() instanceof RedLineLayer
				? ((RedLineLayer) panel.getDrawingContainer().getDocument()).getRedLines().getShapeCount() : -1;
	}

	static String breadcrumb(InfoViewer info) throws Exception {
		// The breadcrumb's text sits in a private field of ImageLabel named text, so it is read by
		// reflection.
		Field text = ImageLabel.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(info.breadcrumb);
	}

	/** Runs the action, which opens a file dialog, chooses the name in the folder saved and returns the file written. */
	File save(Runnable action, String name) throws Exception {
		// The action runs on a side thread because the modal file dialog would block the caller.
		// Setting the directory and file and then hiding the dialog stands for choosing them, and
		// the thread is joined for up to ten seconds.
		Thread thread = new Thread(action);
		thread.start();
		FileDialog[] dialog = new FileDialog[1];
		waitFor(() -> (dialog[0] = showing(FileDialog.class)) != null);
		dialog[0].setDirectory(saved.getPath());
		dialog[0].setFile(name);
		dialog[0].setVisible(false);
		thread.join(10000);
		// Matching by prefix lets the saver add its own extension. Exactly one file may start with
		// the name, so each save in a test needs a distinct prefix.
		File[] files = saved.listFiles((dir, file) -> file.startsWith(name));
		assertEquals(1, files.length);
		return files[0];
	}

	/** Presses and releases the mouse on the drop-down arrow of the button. */
	static void pressArrow(ButtonBar bar, int id) {
		// The click lands 3 pixels in from the button's right edge at mid-height, where the
		// drop-down arrow is.
		Rectangle r = bar.getButtonBounds(bar.findButton(id));
		click(bar, r.x + r.width - 3, r.y + r.height / 2);
	}

	static void click(Component c, int x, int y) {
		// Sends a button-1 press and release with a click count of 1, and no separate
		// MOUSE_CLICKED event.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
	}
}
