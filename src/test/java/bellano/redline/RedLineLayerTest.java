/*
 * Checks that redline shapes kept in a RedLineLayer come back unchanged after a save and a read,
 * and also checks record parsing, hit testing and re-writing of a single shape. Two describe
 * helpers make each shape a text signature and each drawing an ordered Vector of signatures, so
 * that one equality check compares a whole drawing, nested parts included. plan reads the bundled
 * plan resource as the base document. saveAndRead writes a layer to the per-test temp folder and
 * reads it into a new layer. The comparisons come from describe, so any property describe leaves
 * out is not checked.
 */
package bellano.redline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.drawing.CommentOpCode;
import bellano.drawing.DWFRectangle;
import bellano.drawing.DrawLineOpCode;

class RedLineLayerTest {
	@TempDir
	File folder;

	static RedLineLayer plan() throws Exception {
		RedLineLayer layer = new RedLineLayer();
		assertTrue(layer.read(RedLineLayerTest.class.getResource("/bellano/drawing/plan.dwf")));
		return layer;
	}

	RedLineLayer saveAndRead(RedLineLayer layer, int binary, boolean compress) throws Exception {
		// The name carries both arguments, so the three forms in one test write separate files:
		// redline0false, redline1false and redline1true.
		File file = new File(folder, "redline" + binary + compress + ".dwf");
		assertTrue(layer.save(file.getPath(), binary, compress));
		RedLineLayer copy = new RedLineLayer();
		assertTrue(copy.read(file.toURI().toURL()));
		return copy;
	}

	/** A shape as it is saved: class, colour, note, bounds, and its own points, text, font and parts. */
	static String describe(RedlineShape shape) {
		// Every kind of shape contributes class, colour, note and bounds; the checks below each
		// add only the fields that the subclass keeps itself.
		String text = shape.getClass().getSimpleName() + " " + shape.getHighlightColor() + " " + shape.getNote() + " " + shape.getBounds();
		if (shape instanceof Arrow)
			text += " " + ((Arrow) shape).start + ((Arrow) shape).end;
		if (shape instanceof LineShape)
			text += " " + ((LineShape) shape).getStart() + ((LineShape) shape).getEnd();
		if (shape instanceof Polyline)
			text += " " + ((Polyline) shape).points;
		if (shape instanceof TextLayer)
			text += " '" + ((TextLayer) shape).getText() + "' " + ((TextLayer) shape).renderFont;
		if (shape instanceof ShapeGroup)
			for (int i = 0; i < ((ShapeGroup) shape).getShapeCount(); i++)
				text += " {" + describe(((ShapeGroup) shape).getShape(i)) + "}";
		// Only the first four parts are described, and the loop expects getParts() to have at
		// least four entries.
		if (shape instanceof LabeledArrow)
			for (int i = 0; i < 4; i++)
				text += " {" + describe(((LabeledArrow) shape).getParts()[i]) + "}";
		return text;
	}

	/**
	 * The order of the elements follows the drawing's shape indices, so two drawings are equal
	 * here only if they hold the same shapes in the same order.
	 */
	static Vector describe(Drawing drawing) {
		Vector shapes = new Vector();
		for (int i = 0; i < drawing.getShapeCount(); i++)
			shapes.addElement(describe(drawing.getShape(i)));
		return shapes;
	}

	/**
	 * Builds a comment whose parts meet end to end: the arrow runs from (300,300) to (400,450),
	 * the label continues flat to x 460, and the leader and marker share the box from x 460 to 560
	 * around y 450.
	 */
	static LabeledArrow comment(Drawing drawing, String text) {
		LabeledArrow comment = new LabeledArrow(drawing);
		comment.getArrow().setStart(new Point(300, 300));
		comment.getArrow().setEnd(new Point(400, 450));
		comment.getLabel().setStart(new Point(400, 450));
		comment.getLabel().setEnd(new Point(460, 450));
		comment.getLeader().setBounds(new DWFRectangle(460, 430, 560, 470));
		comment.getMarker().setText(text);
		comment.getMarker().assignBounds(new DWFRectangle(460, 430, 560, 470));
		// Called last, after every part has its points, text and bounds.
		comment.updateLayout();
		return comment;
	}

	@Test
	void redlinesOfEachKindAreSavedWithTheDrawingAndReadBackApart() throws Exception {
		RedLineLayer layer = plan();
		Drawing drawing = layer.getRedLines();

		Arrow arrow = new Arrow(drawing);
		arrow.setStart(new Point(100, 100));
		arrow.setEnd(new Point(250, 180));
		CloudShape cloud = new CloudShape(drawing);
		cloud.setCenter(new Point(500, 500));
		cloud.setRadius(80);
		RedlineEllipse ellipse = new RedlineEllipse(drawing);
		ellipse.setBounds(new DWFRectangle(600, 100, 800, 200));
		Polyline freehand = new Polyline(drawing);
		freehand.addPoint(new Point(10, 900));
		freehand.addPoint(new Point(60, 940));
		freehand.addPoint(new Point(120, 910));
		LineShape line = new LineShape(drawing);
		line.setStart(new Point(900, 50));
		line.setEnd(new Point(700, 300));
		RedlineRectangle rectangle = new RedlineRectangle(drawing);
		rectangle.setBounds(new DWFRectangle(200, 600, 350, 700));
		TextLayer note = new TextLayer(drawing);
		note.setText("Widen the door to 90 cm");
		note.setRenderFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
		note.assignBounds(new DWFRectangle(650, 700, 900, 800));
		ShapeGroup group = new ShapeGroup(drawing);
		LineShape first = new LineShape(drawing);
		first.setEnd(new Point(30, 40));
		RedlineEllipse second = new RedlineEllipse(drawing);
		second.setBounds(new DWFRectangle(20, 20, 60, 50));
		group.addShape(first);
		group.addShape(second);
		// The note is set after the ellipse joins the group, and the loop below gives a note only
		// to the group, so this nested note is checked through describe's recursion.
		second.setNote("inside the group");

		// Nine shapes: one of each kind, a group holding a line and an ellipse, and a labelled
		// comment whose text contains brackets.
		RedlineShape[] shapes = { arrow, cloud, ellipse, freehand, line, rectangle, note, group, comment(drawing, "Check the (fire) exit") };
		for (int i = 0; i < shapes.length; i++) {
			// Each shape gets its own colour, for example i = 0 gives (200, 0, 255) and i = 8
			// gives (200, 160, 95), so two shapes swapped on read would fail the comparison.
			shapes[i].setHighlightColor(new Color(200, 20 * i, 255 - 20 * i));
			shapes[i].setNote("note " + i);
			drawing.addShape(shapes[i]);
		}
		// The snapshot is taken before any save, so a save that changes the live shapes would also
		// show up as a difference.
		Vector saved = describe(drawing);

		// The reviewer's save button writes the compressed binary form; the text and plain binary forms
		// go through the same check.
		String[] names = { "text", "binary", "compressed" };
		for (int form = 0; form < 3; form++) {
			// Form 0 writes binary 0 without compression, form 1 writes binary 1 without
			// compression, and form 2 writes binary 1 compressed.
			RedLineLayer copy = saveAndRead(layer, form == 0 ? 0 : 1, form == 2);

			assertEquals(saved, describe(copy.getRedLines()), names[form]);
			// Saving adds its header ops to the document; the redline ops are split out again on read.
			assertEquals(layer.getOps().size(), copy.getOps().size(), names[form]);
			// The same count is expected after every form, so no form may add or lose a layer.
			assertEquals(2, copy.getLayerCount(), names[form]);
		}
	}

	@Test
	void aCommentWithEmptyTextIsSavedAndReadBack() throws Exception {
		RedLineLayer layer = plan();
		layer.getRedLines().addShape(comment(layer.getRedLines(), ""));

		RedLineLayer copy = saveAndRead(layer, 1, true);

		assertEquals(describe(layer.getRedLines()), describe(copy.getRedLines()));
	}

	@Test
	void aShapeOfAnUnknownKindIsSkippedAndTheShapesAroundItAreRead() {
		Drawing drawing = new Drawing();
		LineShape line = new LineShape(drawing);
		line.setEnd(new Point(10, 20));
		RedlineEllipse ellipse = new RedlineEllipse(drawing);
		ellipse.setBounds(new DWFRectangle(0, 0, 30, 40));
		drawing.addShape(line);
		drawing.addShape(ellipse);

		Vector records = drawing.toRecords();
		// Four records framed by start and end comments, in the same layout as a shape's records
		// but carrying a kind name the reader does not handle.
		Object[] unknown = {
			new CommentOpCode("bellano.dwf.RLUnknown_START"),
			new CommentOpCode("<<Note>> : "),
			new DrawLineOpCode(new Point[] { new Point(0, 0), new Point(5, 5) }),
			new CommentOpCode("bellano.dwf.RLUnknown_END"),
		};
		// Each record goes in at at + i, so the four stay in order as one run; for example, with a
		// line of 7 elements they fill indices 12 to 15.
		int at = 5 + line.toElements().size();
		for (int i = 0; i < unknown.length; i++)
			records.insertElementAt(unknown[i], at + i);
		Drawing copy = new Drawing();
		copy.fromRecords(records);

		// Equality means that the unknown block added no shape and that neither the line before it
		// nor the ellipse after it was lost.
		assertEquals(describe(drawing), describe(copy));
	}

	@Test
	void aLineOrArrowMadeByOneClickIsHitOnlyNearItsPoint() {
		Drawing drawing = new Drawing();
		LineShape line = new LineShape(drawing);
		line.setStart(new Point(100, 100));
		line.setEnd(new Point(100, 100));
		Arrow arrow = new Arrow(drawing);
		arrow.setStart(new Point(100, 100));
		arrow.setEnd(new Point(100, 100));

		RedlineShape[] shapes = { line, arrow };
		for (int i = 0; i < shapes.length; i++) {
			assertTrue(shapes[i].containsPoint(new Point(102, 101)), describe(shapes[i]));
			assertFalse(shapes[i].containsPoint(new Point(500, 500)), describe(shapes[i]));
		}
	}

	@Test
	void aNoteGivenNewTextOrBoundsAfterItWasWrittenWritesThem() {
		Drawing drawing = new Drawing();
		TextLayer note = new TextLayer(drawing);
		note.setText("Widen the door");
		note.assignBounds(new DWFRectangle(650, 700, 900, 800));
		// The output of this first write is thrown away; the call only makes the later changes
		// happen after the note has been written once.
		note.toElements();

		TextLayer fresh = new TextLayer(drawing);
		fresh.setText("Keep the window");
		fresh.assignBounds(new DWFRectangle(650, 700, 900, 800));
		note.setText("Keep the window");
		// A note written from scratch with the same text is the reference, so output kept from the
		// first write would give the old text and fail here.
		assertEquals(fresh.toElements().toString(), note.toElements().toString());

		fresh = new TextLayer(drawing);
		fresh.setText("Keep the window");
		fresh.assignBounds(new DWFRectangle(650, 700, 720, 800));
		note.assignBounds(new DWFRectangle(650, 700, 720, 800));
		// Only maxX shrinks, from 900 to 720, so this checks that a change of bounds alone also
		// reaches the written elements.
		assertEquals(fresh.toElements().toString(), note.toElements().toString());
	}
}
