/*
 * Reads the plan.dwf resource into a DwfDocument, shows it in a DocumentView inside a 400x400
 * frame, and paints the view on the event thread into an image. The pixels of that image are
 * checked near the drawing points that mapToDocument turns into image points. The tests cover each
 * shape kind, zooming, panning, point mapping both ways, hiding a layer, and a DrawingPanel
 * preview captured from the screen with its outline of the visible area. Each test leaves its
 * frame in the field so that close can dispose it.
 */
package bellano.drawing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DocumentViewTest {
	/**
	 * RGB values without alpha; pixels are masked with 0xFFFFFF before they are compared.
	 */
	static final int RED = 0xFF0000, BLUE = 0x0000FF;

	Frame frame;

	@AfterEach
	void close() {
		if (frame != null)
			frame.dispose();
	}

	static DwfDocument plan() throws Exception {
		DwfDocument document = new DwfDocument();
		document.readOps(new DwfTokenReader(DocumentViewTest.class.getResourceAsStream("plan.dwf")));
		return document;
	}

	/** Runs the step on the event thread, which paints the frames too. */
	static void onEventThread(Runnable step) {
		try {
			// invokeAndWait blocks until the step has run, and its checked exceptions are rethrown
			// unchecked so the helpers need not declare them.
			EventQueue.invokeAndWait(step);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A 400x400 view of the document in a frame, zoomed to the whole drawing, as the viewer shows it. */
	DocumentView show(DwfDocument document) {
		DocumentView view = new DocumentView();
		frame = new Frame();
		frame.add(view);
		frame.setSize(400, 400);
		// The frame is made visible before the document is set, so the view has its laid-out size
		// by the time paint sizes the image from it.
		frame.setVisible(true);
		onEventThread(() -> {
			view.setDocument(document);
			view.zoomToDocument();
		});
		return view;
	}

	/** What the view shows after the viewer's redraw. */
	static BufferedImage paint(DocumentView view) {
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEventThread(() -> {
			view.redraw();
			view.paint(image.getGraphics());
		});
		return image;
	}

	/** The pixels that the view paints for the document, as the viewer shows them. */
	static int[] render(DwfDocument document) {
		// Uses a throwaway instance, so the frame field is its own and is always disposed.
		DocumentViewTest test = new DocumentViewTest();
		try {
			BufferedImage image = paint(test.show(document));
			// Row-major pixels, width times height entries, with the image width as the scan size.
			return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		} finally {
			test.close();
		}
	}

	/** Whether the colour is painted within two pixels of where the view maps the drawing's point. */
	static boolean painted(BufferedImage image, DocumentView view, int x, int y, int rgb) {
		Point p = view.mapToDocument(new Point(x, y));
		// Tests a 5x5 square around the mapped point; for a point mapped to (120, 80) it reads x
		// 118..122 and y 78..82.
		for (int dx = -2; dx <= 2; dx++)
			for (int dy = -2; dy <= 2; dy++)
				if ((image.getRGB(p.x + dx, p.y + dy) & 0xFFFFFF) == rgb)
					return true;
		return false;
	}

	@Test
	void rendersEachKindOfShapeWhereTheDrawingPutsIt() throws Exception {
		DocumentView view = show(plan());
		BufferedImage image = paint(view);

		assertTrue(painted(image, view, 250, 100, BLUE), "line");
		assertTrue(painted(image, view, 250, 350, BLUE), "polyline");
		assertTrue(painted(image, view, 750, 200, BLUE), "filled polygon");
		assertTrue(painted(image, view, 250, 700, RED), "circle, in colour 0 of the colour map");
		assertTrue(painted(image, view, 750, 660, RED), "top of the ellipse");
		assertTrue(painted(image, view, 750, 540, RED), "bottom of the ellipse");
		assertTrue(painted(image, view, 750, 900, RED), "ellipse with start, end and tilt");
		assertTrue(painted(image, view, 250, 470, BLUE), "dashed polyline after a longer one");
		assertTrue(painted(image, view, 500, 500, 0xFFFFE0), "background, in the drawing's colour");
		assertFalse(painted(image, view, 500, 500, RED), "nothing between the shapes");
		Point text = view.mapToDocument(new Point(100, 900));
		boolean inked = false;
		// The text is looked for in a 30 by 15 pixel box to the right of and above the mapped
		// point.
		for (int x = text.x; x < text.x + 30; x++)
			for (int y = text.y - 15; y < text.y; y++)
				inked |= (image.getRGB(x, y) & 0xFFFFFF) == RED;
		assertTrue(inked, "text");
	}

	@Test
	void zoomsPansAndMapsPointsBetweenScreenAndDrawing() throws Exception {
		DocumentView view = show(plan());
		DWFRectangle whole = view.getVisibleArea();
		assertTrue(whole.containsXY(0, 0) && whole.containsXY(1000, 1000), whole.toString());

		view.zoomToArea(new DWFRectangle(100, 500, 400, 800));
		DWFRectangle area = view.getVisibleArea();
		// The requested 300 units must fit inside while the area is under 400 units wide, so the
		// view has zoomed in from the whole drawing.
		assertTrue(area.containsXY(100, 500) && area.containsXY(400, 800) && area.getWidth() < 400, area.toString());
		Point onScreen = view.mapToDocument(new Point(250, 700));
		Point back = view.mapToScreen(onScreen);
		// Mapping there and back may move a point by rounding, so two pixels are allowed.
		assertTrue(Math.abs(back.x - 250) <= 2 && Math.abs(back.y - 700) <= 2, back.toString());
		BufferedImage zoomed = paint(view);
		assertTrue(painted(zoomed, view, 250, 700, RED), "circle after the zoom");
		assertTrue(painted(zoomed, view, 105, 650, BLUE), "dashed line, cut at the edge of the view");

		view.pan(new Point(100, -50));
		// A pan of (100, -50) moves the visible area by the same amounts in drawing units.
		assertEquals(area.minX + 100, view.getVisibleArea().minX);
		assertEquals(area.minY - 50, view.getVisibleArea().minY);
		assertTrue(painted(paint(view), view, 250, 700, RED), "circle after the pan");
	}

	@Test
	void hidingALayerRemovesItsShapes() throws Exception {
		DwfDocument document = plan();
		DocumentView view = show(document);
		document.findLayer(2).setVisible(false);
		BufferedImage image = paint(view);

		assertFalse(painted(image, view, 250, 700, RED), "circle of the hidden layer");
		assertFalse(painted(image, view, 750, 660, RED), "ellipse of the hidden layer");
		assertTrue(painted(image, view, 250, 100, BLUE), "line of the visible layer");
	}

	@Test
	void previewShowsTheDrawingWithTheVisibleAreaOutlined() throws Exception {
		DocumentView view = show(plan());
		view.zoomToArea(new DWFRectangle(100, 500, 400, 800));
		DrawingPanel preview = new DrawingPanel();
		Frame previewFrame = new Frame();
		try {
			previewFrame.add(preview);
			previewFrame.setBounds(450, 0, 300, 300);
			previewFrame.setVisible(true);
			// Waits until the preview frame is shown before painting it.
			new Robot().waitForIdle();

			onEventThread(() -> {
				preview.setPageSource(view);
				preview.paint(preview.getGraphics());
				Toolkit.getDefaultToolkit().sync();
			});

			DocumentView shown = preview.buffer;
			Point origin = shown.getLocationOnScreen();
			BufferedImage screen = new Robot().createScreenCapture(new Rectangle(origin.x, origin.y, shown.getWidth(), shown.getHeight()));
			assertTrue(painted(screen, shown, 250, 700, RED), "the circle, in the preview");
			DWFRectangle outlined = view.getVisibleArea();
			// The middle of the left edge of the main view's visible area, as a point of the
			// preview's buffer.
			Point corner = shown.mapToDocument(new Point(outlined.minX, (outlined.minY + outlined.maxY) / 2));
			boolean outline = false;
			for (int dx = -2; dx <= 2; dx++)
				outline |= new Color(screen.getRGB(corner.x + dx, corner.y)).equals(Color.red);
			assertTrue(outline, "the left edge of the visible area");
		} finally {
			previewFrame.dispose();
		}
	}
}
