/*
 * Drives the redline tools on the reviewer's start drawing by pressing toolbar buttons by id and
 * sending mouse and key events to the drawing view, then checks the shapes in the view's model.
 * openRedlines must run first, because it sets the panel and view fields that every helper uses.
 * The redline toolbar ids used here are 0 delete, 1 select, 2 freehand, 3 polyline, 4 to 8 line,
 * arrow, ellipse, rectangle and cloud, 9 note, 10 comment, 11 group, 12 ungroup and 13 the style
 * panel. The last tests build a TabBar on its own to check painting and hit testing.
 */
package bellano.reviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.drawing.DWFRectangle;
import bellano.redline.Arrow;
import bellano.redline.CloudShape;
import bellano.redline.Drawing;
import bellano.redline.DrawingCanvas;
import bellano.redline.LabeledArrow;
import bellano.redline.LineShape;
import bellano.redline.Polyline;
import bellano.redline.RedlineEllipse;
import bellano.redline.RedlineRectangle;
import bellano.redline.RedlineShape;
import bellano.redline.ShapeGroup;
import bellano.redline.TextLayer;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.FileLink;
import bellano.reviewer.storage.TempFileManager;
import bellano.widgets.ListBox;
import bellano.widgets.TabBar;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;
import host.AppletHost;

/** Redline markup on the start drawing of site/Reviewer.html: the redline toolbar, its tools and the style panel. */
class MarkupTest extends HostedReviewerTest {
	/**
	 * Both fields are set by openRedlines and stay null until it runs.
	 */
	ReviewerPanel panel;
	DrawingCanvas view;

	/** Opens the reviewer and shows the redline toolbar (main toolbar button 11). */
	Drawing openRedlines() throws Exception {
		panel = openReviewer().documentViewer.getDocumentController();
		view = panel.drawingView;
		press(panel.mainToolbar, 11);
		assertTrue(panel.redLineToolbar.isVisible());
		return view.getModel();
	}

	void mouse(int event, int x, int y, int modifiers, int clicks) {
		// The popup-trigger flag is set only for right-button events, which the polyline tool uses
		// to end a line.
		view.dispatchEvent(new MouseEvent(view, event, 0, modifiers, x, y, clicks, modifiers == InputEvent.BUTTON3_MASK));
	}


	void click(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, InputEvent.BUTTON1_MASK, 1);
	}

	/** The drawing's bounds of the view's points (x0, y0) and (x1, y1). */
	DWFRectangle box(int x0, int y0, int x1, int y1) {
		// As used here, mapToScreen takes a view point to drawing coordinates and mapToDocument
		// goes the other way.
		return panel.getBoundingBox(view.mapToScreen(new Point(x0, y0)), view.mapToScreen(new Point(x1, y1)));
	}

	static void choose(Choice choice, String item) {
		choice.select(item);
		// Choice.select raises no ItemEvent, so the event is dispatched to reach the style
		// listeners.
		choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
	}

	static void push(Container editor, int button) {
		// Component 0 of an editor is its text area and component 1 holds its buttons; button 0
		// cancels and button 1 accepts.
		Button b = (Button) ((Container) editor.getComponent(1)).getComponent(button);
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}

	static void escape(Component c) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
	}

	RedlineShape last(Drawing drawing) {
		return drawing.getShape(drawing.getShapeCount() - 1);
	}

	@Test
	void eachRedlineToolDrawsItsShapeInTheStyleColour() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 13);
		assertTrue(panel.propertiesPanel.isVisible());
		choose(panel.propertiesPanel.colorChoice, "Blue");

		press(panel.redLineToolbar, 2);
		mouse(MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON1_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 60, 40, InputEvent.BUTTON1_MASK, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, 100, 80, InputEvent.BUTTON1_MASK, 1);
		mouse(MouseEvent.MOUSE_RELEASED, 100, 80, InputEvent.BUTTON1_MASK, 1);
		assertEquals(Polyline.class, last(drawing).getClass());
		assertEquals(box(20, 20, 100, 80), last(drawing).getBounds());

		press(panel.redLineToolbar, 3);
		click(20, 100);
		click(60, 140);
		mouse(MouseEvent.MOUSE_PRESSED, 100, 110, InputEvent.BUTTON1_MASK, 1);
		// A second press with a click count of 2 ends the polyline; the bounds span y 100 to 140
		// because the end point at 110 lies within them.
		mouse(MouseEvent.MOUSE_PRESSED, 100, 110, InputEvent.BUTTON1_MASK, 2);
		assertEquals(box(20, 100, 100, 140), last(drawing).getBounds());
		click(120, 100);
		click(160, 140);
		// A right-button press ends a polyline without a double click.
		mouse(MouseEvent.MOUSE_PRESSED, 160, 140, InputEvent.BUTTON3_MASK, 1);
		assertEquals(Polyline.class, last(drawing).getClass());
		assertEquals(box(120, 100, 160, 140), last(drawing).getBounds());

		// Tools 4 to 7 each draw the shape at index tool - 4, each from the same drag.
		Class[] shapes = {LineShape.class, Arrow.class, RedlineEllipse.class, RedlineRectangle.class};
		for (int tool = 4; tool <= 7; tool++) {
			press(panel.redLineToolbar, tool);
			drag(view, 200, 20, 260, 60);
			assertEquals(shapes[tool - 4], last(drawing).getClass());
			assertEquals(box(200, 20, 260, 60), last(drawing).getBounds(), shapes[tool - 4].getName());
		}

		press(panel.redLineToolbar, 8);
		drag(view, 300, 40, 320, 60);
		assertEquals(CloudShape.class, last(drawing).getClass());
		// A cloud's bounds are only required to contain the point where the drag started.
		assertTrue(last(drawing).getBounds().containsPoint(view.mapToScreen(new Point(300, 40))));

		press(panel.redLineToolbar, 9);
		int count = drawing.getShapeCount();
		Container editor = ((TextNoteTool) panel.drawingTool).editorPanel;
		drag(view, 20, 200, 200, 300);
		assertTrue(editor.isVisible());
		escape(editor.getComponent(0));
		assertFalse(editor.isVisible());
		drag(view, 20, 200, 200, 300);
		push(editor, 0);
		assertFalse(editor.isVisible());
		// Escape and cancel both close the editor without adding a note.
		assertEquals(count, drawing.getShapeCount());
		drag(view, 20, 200, 200, 300);
		((TextArea) editor.getComponent(0)).setText("Check the door");
		push(editor, 1);
		assertEquals("Check the door", ((TextLayer) last(drawing)).getText());

		press(panel.redLineToolbar, 10);
		click(250, 150);
		click(290, 190);
		click(330, 190);
		click(380, 230);
		// The fourth click of the comment tool opens the text panel.
		Container comment = ((CommentTool) panel.drawingTool).commentPanel;
		assertTrue(comment.isVisible());
		((TextArea) comment.getComponent(0)).setText("Wider door");
		push(comment, 1);
		LabeledArrow arrow = (LabeledArrow) last(drawing);
		assertEquals("Wider door", arrow.getMarker().getText());
		assertTrue(arrow.getBounds().containsPoint(view.mapToScreen(new Point(250, 150))));

		for (int i = 0; i < drawing.getShapeCount(); i++) {
			assertEquals(Color.blue, drawing.getShape(i).getHighlightColor());
		}
		// Ten shapes: one freehand line, two polylines, four dragged shapes, a cloud, a note and a
		// comment.
		assertEquals(10, drawing.getShapeCount());
	}

	@Test
	void escapeDuringADragDropsTheShapeAndTheReleaseStartsNoOther() throws Exception {
		Drawing drawing = openRedlines();
		for (int tool = 4; tool <= 8; tool++) {
			press(panel.redLineToolbar, tool);
			mouse(MouseEvent.MOUSE_PRESSED, 200, 20, InputEvent.BUTTON1_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 260, 60, InputEvent.BUTTON1_MASK, 1);
			key(KeyEvent.VK_ESCAPE);
			mouse(MouseEvent.MOUSE_RELEASED, 260, 60, InputEvent.BUTTON1_MASK, 1);
			// The release after Escape and this extra click must start no new shape, so the count
			// stays 0 for every tool.
			click(300, 100);
			assertEquals(0, drawing.getShapeCount(), "tool " + tool);
		}
	}

	void key(int code) {
		view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void selectToolMarksMovesResizesDeletesGroupsAndUngroups() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 7);
		// Two rectangles side by side; at first the only selected point on a is its left edge at
		// view x 40.
		drag(view, 40, 40, 120, 100);
		drag(view, 200, 40, 280, 100);
		RedlineShape a = drawing.getShape(0), b = drawing.getShape(1);
		press(panel.redLineToolbar, 1);

		click(40, 70);
		assertTrue(a.isMarked());
		assertFalse(b.isMarked());
		DWFRectangle before = a.getBounds();
		drag(view, 80, 70, 100, 90);
		Point p0 = view.mapToScreen(new Point(80, 70)), p1 = view.mapToScreen(new Point(100, 90));
		// The expected bounds move by the drag mapped into drawing units, not by the 20 view units
		// of the drag.
		before.minX += p1.x - p0.x;
		before.maxX += p1.x - p0.x;
		before.minY += p1.y - p0.y;
		before.maxY += p1.y - p0.y;
		assertEquals(before, a.getBounds());
		Point corner = view.mapToDocument(new Point(before.maxX, before.maxY));
		// Dragging the corner resizes a, so that its max corner lands on the drawing point of view
		// (180,30).
		drag(view, corner.x, corner.y, 180, 30);
		assertEquals(view.mapToScreen(new Point(180, 30)), new Point(a.getBounds().maxX, a.getBounds().maxY));

		// A rubber band spanning both rectangles marks both of them.
		drag(view, 150, 200, 300, 20);
		assertTrue(a.isMarked() && b.isMarked());
		press(panel.redLineToolbar, 11);
		assertEquals(1, drawing.getShapeCount());
		assertEquals(2, ((ShapeGroup) drawing.getShape(0)).getShapeCount());
		press(panel.redLineToolbar, 12);
		assertEquals(2, drawing.getShapeCount());

		// A click on empty space clears the marks, and the next click on b's left edge marks only
		// b.
		click(150, 300);
		click(200, 70);
		assertTrue(b.isMarked() && !a.isMarked());
		press(panel.redLineToolbar, 0);
		assertEquals(1, drawing.getShapeCount());
		click(150, 300);
		Point edge = view.mapToDocument(new Point(a.getBounds().minX, a.getBounds().maxY));
		// Selects a by a click near its corner and removes it with the Delete key, so both ways of
		// deleting are covered.
		click(edge.x, edge.y + 20);
		key(KeyEvent.VK_DELETE);
		assertEquals(0, drawing.getShapeCount());
	}

	@Test
	void stylePanelChangesReachTheSelectedShape() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 13);
		StylePanel style = panel.propertiesPanel;
		press(panel.redLineToolbar, 9);
		drag(view, 20, 200, 200, 300);
		((TextArea) ((TextNoteTool) panel.drawingTool).editorPanel.getComponent(0)).setText("Note");
		push(((TextNoteTool) panel.drawingTool).editorPanel, 1);
		TextLayer note = (TextLayer) drawing.getShape(0);
		press(panel.redLineToolbar, 1);
		Point inside = view.mapToDocument(new Point(note.getBounds().minX, note.getBounds().minY));
		click(inside.x + 2, inside.y - 2);
		assertTrue(note.isMarked());

		choose(style.colorChoice, "Green");
		choose(style.fontChoice, "Serif");
		// Style buttons 0 and 1 give bold and italic, as the font check below shows.
		press(style.styleBox, 0);
		press(style.styleBox, 1);
		style.sizeField.setText("20");
		style.sizeField.dispatchEvent(new TextEvent(style.sizeField, TextEvent.TEXT_VALUE_CHANGED));
		style.textArea.setText("Seen on site");
		style.textArea.dispatchEvent(new TextEvent(style.textArea, TextEvent.TEXT_VALUE_CHANGED));

		// The "Green" choice gives 0x008000, which differs from Color.green.
		assertEquals(new Color(0x008000), note.getHighlightColor());
		assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 20), note.getScaledFont());
		assertEquals("Seen on site", note.getNote());
	}

	@Test
	void redlinesAreKeptThroughSaveAndReopenAndTheLayerEntryHidesThem(@TempDir File dir) throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 5);
		drag(view, 40, 40, 120, 100);
		press(panel.redLineToolbar, 8);
		drag(view, 300, 40, 320, 60);
		File file = new File(dir, "marked.dwf");
		// Format 2 is the form saved here; the test then reopens the file through the viewer.
		assertTrue(panel.saveAs(file.getPath(), 2));

		DocumentViewer viewer = (DocumentViewer) panel.documentViewer;
		viewer.loadDocument(file.toURI().toURL(), "drawing/x-dwf", "marked");
		waitFor(() -> view.getModel() != drawing && panel.loadThread == null);
		Drawing reopened = view.getModel();
		assertEquals(2, reopened.getShapeCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(drawing.getShape(i).getClass(), reopened.getShape(i).getClass());
			assertEquals(drawing.getShape(i).getBounds(), reopened.getShape(i).getBounds());
			// No colour was chosen, so both shapes keep red after the round trip.
			assertEquals(Color.red, reopened.getShape(i).getHighlightColor());
		}

		press(panel.mainToolbar, 10);
		ListBox layers = (ListBox) panel.sidePanel.getComponent(0);
		// The first press on the layer row hides the redlines and the second shows them again.
		for (boolean shown : new boolean[] {false, true}) {
			pressRow(layers, "Redlines", 10);
			assertEquals(shown, reopened.isEnabled());
		}
	}

	@Test
	void leavingARedlinedDrawingKeepsACopyThatTheNextStartRestoresForTheMail() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 7);
		drag(view, 40, 40, 120, 100);
		TreeView tree = ((Reviewer) host.getApplets().nextElement()).catalogViewer.treeView;
		click(tree, "D2");
		waitFor(() -> view.getModel() != drawing && panel.loadThread == null);
		FileLink copy = (FileLink) item(tree, "D1").getData();
		// Leaving D1 with redlines makes its link point to a copy in the temp folder.
		waitFor(() -> !copy.isAvailable());
		assertEquals(TempFileManager.getTempDirectory(), copy.getLocalFile().getParentFile());
		click(tree, "D1");
		waitFor(() -> view.getModel().getShapeCount() == 1 && panel.loadThread == null);
		assertEquals(drawing.getShape(0).getBounds(), view.getModel().getShape(0).getBounds());
		Drawing copied = view.getModel();
		click(tree, "D2");
		waitFor(() -> view.getModel() != copied && panel.loadThread == null && !copy.isAvailable());

		// A restart must find the same local copy for D1 in the catalog.
		closeApplets();
		host = new AppletHost();
		Reviewer reviewer = openReviewer();
		tree = reviewer.catalogViewer.treeView;
		TreeElement restored = item(tree, "D1");
		assertEquals(copy.getLocalFile(), ((FileLink) restored.getData()).getLocalFile());

		TabBar tabs = reviewer.documentViewer.tabPanel;
		// Tab widths are not known, so the loop presses every 10 pixels until tab 1 is selected.
		for (int x = 0; tabs.getSelectedIndex() != 1; x += 10) {
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, 5, 1, false));
		}
		pressRow(tree, restored.getTitle(), 60, InputEvent.BUTTON3_MASK);
		MenuItem attach = reviewer.catalogViewer.popupMenu.getItem(3);
		assertTrue(attach.isEnabled());
		attach.dispatchEvent(new ActionEvent(attach, ActionEvent.ACTION_PERFORMED, attach.getLabel()));
		ReviewPanel form = reviewer.documentViewer.mailPanel.getMailForm();
		ListEntry entry = (ListEntry) form.items.lastElement();
		// The attachment added from the popup refers to the kept copy's URL, and its name is the
		// last row of the form's list.
		assertEquals(copy.getUrl(), entry.getValue());
		assertEquals(entry.getName(), form.itemList.getItem(form.itemList.getItemCount() - 1));
	}

	@Test
	void aNoteAndACommentTakeTheStylePanelsFont() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 13);
		choose(panel.propertiesPanel.fontChoice, "Serif");
		press(panel.propertiesPanel.styleBox, 0);
		// Size 11 comes from the style panel unchanged; only the family and bold were set.
		Font font = new Font("Serif", Font.BOLD, 11);
		press(panel.redLineToolbar, 9);
		drag(view, 20, 200, 200, 300);
		((TextArea) ((TextNoteTool) panel.drawingTool).editorPanel.getComponent(0)).setText("Note");
		push(((TextNoteTool) panel.drawingTool).editorPanel, 1);
		assertEquals(font, ((TextLayer) drawing.getShape(0)).getScaledFont());

		press(panel.redLineToolbar, 10);
		click(250, 150);
		click(290, 190);
		click(330, 190);
		click(380, 230);
		CommentTool tool = (CommentTool) panel.drawingTool;
		// The comment panel's text area already uses the style font before the text is accepted.
		assertEquals(font, tool.commentPanel.getComponent(0).getFont());
		push(tool.commentPanel, 1);
		assertEquals(font, ((LabeledArrow) drawing.getShape(1)).getMarker().getScaledFont());
	}

	@Test
	void clickingAShapeFocusesTheViewForTheDelKey() throws Exception {
		Drawing drawing = openRedlines();
		press(panel.redLineToolbar, 13);
		press(panel.redLineToolbar, 7);
		drag(view, 40, 40, 120, 100);
		press(panel.redLineToolbar, 1);
		panel.propertiesPanel.textArea.requestFocus(); // the user was typing a note
		waitFor(panel.propertiesPanel.textArea::isFocusOwner);
		click(40, 70);
		// Selecting a shape must take the focus away from the style text area, or the Delete key
		// would not reach the view.
		waitFor(view::isFocusOwner);
		key(KeyEvent.VK_DELETE);
		assertEquals(0, drawing.getShapeCount());
	}

	@Test
	void aTabBarPaintsBeforeItsTabsAreAdded() {
		// Painting with no tabs added must not throw.
		TabBar tabs = new TabBar();
		tabs.setFont(new Font("Dialog", Font.PLAIN, 12));
		tabs.setSize(200, 150);
		Graphics g = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).getGraphics();
		tabs.paint(g);
		g.dispose();
	}

	@Test
	void aPressFindsATabAddedSinceThePaint() {
		TabBar tabs = new TabBar() {
			{
				// No listener is added, so mouse events must be enabled for dispatchEvent to reach
				// the bar's own handling.
				enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			}
		};
		tabs.setFont(new Font("Dialog", Font.PLAIN, 12));
		tabs.setSize(200, 150);
		tabs.addTab(new TabBar.Tab("First", 0, new Panel()));
		Graphics g = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB).getGraphics();
		tabs.paint(g);
		g.dispose();
		tabs.addTab(new TabBar.Tab("Second", 1, new Panel()));
		// The second tab is added after the paint, and the press sweeps x in steps of 5 until the
		// selection moves to it.
		for (int x = 5; x < 200 && tabs.getSelectedIndex() == 0; x += 5) {
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, 10, 1, false));
		}
		assertEquals(1, tabs.getSelectedIndex());
	}

	@Test
	void theRubberBandDisposesTheGraphicsOfEachDrag() throws Exception {
		openRedlines();
		int[] open = {0};
		// Counts the Graphics objects taken from the drawing image and not yet disposed, across
		// every drag step of the rubber band.
		panel.drawingImage = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB) {
			public Graphics getGraphics() {
				open[0]++;
				return new DebugGraphics(super.getGraphics()) {
					public void dispose() {
						open[0]--;
						super.dispose();
					}
				};
			}
		};
		press(panel.redLineToolbar, 1);
		mouse(MouseEvent.MOUSE_PRESSED, 40, 40, InputEvent.BUTTON1_MASK, 1);
		for (int x = 50; x < 100; x += 10) {
			mouse(MouseEvent.MOUSE_DRAGGED, x, x, InputEvent.BUTTON1_MASK, 1);
		}
		assertEquals(0, open[0]);
	}

	static TreeElement item(TreeView tree, String id) {
		// Returns the first element whose DocumentKey has the id.
		return (TreeElement) tree.findAll(e -> e.getData() instanceof DocumentKey && id.equals(((DocumentKey) e.getData()).getId())).firstElement();
	}
}
