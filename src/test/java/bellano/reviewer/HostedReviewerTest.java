package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.storage.TempFileManager;
import bellano.widgets.ButtonBar;
import bellano.widgets.HitInfo;
import bellano.widgets.HitResult;
import bellano.widgets.ListBox;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;
import host.AppletHost;

/** The host, a temp folder and the mouse on the catalog, for the tests that start the reviewer's pages. */
abstract class HostedReviewerTest {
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

	/** Copies site/ into the folder. */
	static void copySite(File folder) throws Exception {
		Path site = Path.of("site");
		try (Stream<Path> files = Files.walk(site)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = folder.toPath().resolve(site.relativize(file).toString());
				if (!Files.isDirectory(copy)) {
					Files.copy(file, copy);
				}
			}
		}
	}

	/** Starts site/Reviewer.html and waits until its start drawing is loaded. */
	Reviewer openReviewer() throws Exception {
		return openReviewer(new File("site"));
	}

	/** Starts the Reviewer.html of the folder and waits until its start drawing is loaded. */
	Reviewer openReviewer(File site) throws Exception {
		host.open(AppletHost.toURL(new File(site, "Reviewer.html").getPath()));
		Reviewer reviewer = (Reviewer) host.getApplets().nextElement();
		ReviewerPanel panel = reviewer.documentViewer.getDocumentController();
		waitFor(() -> panel.getDrawingContainer().getDocument() != null && panel.loadThread == null);
		return reviewer;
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

	/** Presses and releases the mouse on the bar's button with the id, as a user clicks it. */
	static void press(ButtonBar bar, int id) {
		Rectangle r = bar.getButtonBounds(bar.findButton(id));
		for (int event : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
			bar.dispatchEvent(new MouseEvent(bar, event, 0, InputEvent.BUTTON1_MASK, r.x + 4, r.y + r.height / 2, 1, false));
		}
	}

	/** Drags the mouse with its left button from one point to the other. */
	static void drag(Component view, int x1, int y1, int x2, int y2) {
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x1, y1, 1, false));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x2, y2, 0, false));
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x2, y2, 1, false));
	}

	/** Presses the mouse on the icon of the folder with the title, which opens it, once its row shows. */
	static void expand(TreeView tree, String title) throws InterruptedException {
		Point[] icon = new Point[1];
		waitFor(() -> (icon[0] = iconOf(tree, title)) != null);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, icon[0].x, icon[0].y, 1, false));
	}

	static Point iconOf(TreeView tree, String title) {
		for (int y = 0; y < tree.getHeight(); y += 2) {
			for (int x = 0; x < 60; x += 2) {
				HitInfo hit = tree.getHitInfo(new Point(x, y));
				if (hit != null && hit.part == 2 && hit.element.getTitle().equals(title)) {
					return new Point(x, y);
				}
			}
		}
		return null;
	}

	/** Presses the mouse on the row with the title in the tree or list, at x, as a user does, once the row shows. */
	static void pressRow(Component list, String title, int x, int... button) throws InterruptedException {
		int[] row = new int[1];
		waitFor(() -> (row[0] = rowOf(list, title, x)) >= 0);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, button.length > 0 ? button[0] : InputEvent.BUTTON1_MASK, x, row[0] + 6, 1, button.length > 0));
	}

	static int rowOf(Component list, String title, int x) {
		for (int y = 0; y < list.getHeight(); y += 2) {
			try {
				Object row = list instanceof TreeView ? ((TreeView) list).getElementAt(new Point(x, y)) : ((ListBox) list).hitTest(new Point(x, y));
				if (row instanceof TreeElement ? title.equals(((TreeElement) row).getTitle()) : row != null && title.equals(((HitResult) row).item.getTitle())) {
					return y;
				}
			} catch (NullPointerException e) {
				return -1; // the list has not been painted yet
			}
		}
		return -1;
	}

	/** The window of the type that shows, or null. */
	static <T extends Window> T showing(Class<T> type) {
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
