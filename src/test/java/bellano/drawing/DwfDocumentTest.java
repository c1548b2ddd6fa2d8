/*
 * Tests how DwfDocument reads, rejects, reports progress on, and saves drawings. parse turns a
 * string into ISO-8859-1 bytes and sends them through DwfTokenReader into readOps. classes reduces
 * a document to the simple class names of its operators, in order, so that two documents can be
 * compared by operator kind. saveAndRead writes a document into the per-test temporary folder and
 * reads it back into a fresh DwfDocument. Round trips are checked by class list, by toString, or
 * by pixels rendered with DocumentViewTest.
 */
package bellano.drawing;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellano.listener.Listener;

class DwfDocumentTest {
	/**
	 * JUnit creates a new temporary directory for each test, so files saved by one test never meet
	 * those of another.
	 */
	@TempDir
	File folder;

	static DwfDocument parse(String text) throws ParseException {
		DwfDocument document = new DwfDocument();
		// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so strings carrying raw
		// binary, such as the zlib block below, reach the reader unchanged.
		document.readOps(new DwfTokenReader(new ByteArrayInputStream(text.getBytes(ISO_8859_1))));
		return document;
	}

	static Vector classes(DwfDocument document) {
		Vector names = new Vector();
		for (int i = 0; i < document.getOps().size(); i++)
			names.addElement(document.getOps().elementAt(i).getClass().getSimpleName());
		return names;
	}

	/** Saves the document as text (0) or binary (1), uncompressed, and reads the file back. */
	DwfDocument saveAndRead(DwfDocument document, int binary) throws Exception {
		// The mode is part of the file name, so a text save and a binary save in one test go to
		// different files.
		File file = new File(folder, "saved" + binary + ".dwf");
		// The last argument false turns compression off; save reports failure through its boolean
		// result, hence the assertTrue.
		assertTrue(document.save(file.getPath(), binary, false));
		DwfDocument copy = new DwfDocument();
		copy.readOps(new DwfTokenReader(new FileInputStream(file)));
		return copy;
	}

	@Test
	void readsADrawingFromAUrlAndReportsTheProgress() throws Exception {
		final Vector events = new Vector();
		DwfDocument document = new DwfDocument();
		document.addListener(new Listener() {
			public void showImage(URL url, int length) {
				events.addElement("open " + length);
			}

			public void setPageIndex(int percent) {
				events.addElement(Integer.valueOf(percent));
			}

			public void reset() {
				events.addElement("end");
			}
		});

		// The drawing is loaded from the resource stored next to this test class, and read reports
		// success as a boolean.
		assertTrue(document.read(getClass().getResource("plan.dwf")));

		assertEquals(2, document.getLayerCount());
		assertEquals("walls", document.findLayer(1).getName());
		assertEquals("fixtures", document.findLayer(2).getName());
		assertEquals(new DWFRectangle(0, 0, 1000, 1000), document.getBounds());
		// The first event records the length passed to showImage, asserted as 613 for this
		// resource.
		assertEquals("open 613", events.firstElement());
		// The event just before the end must be progress 100, so setPageIndex(100) is expected to
		// arrive immediately before reset.
		assertEquals(Integer.valueOf(100), events.elementAt(events.size() - 2));
		assertEquals("end", events.lastElement());
	}

	@Test
	void aMalformedOrTruncatedFileEndsInParseException() throws Exception {
		String[] files = {
			"DWF V06.00)(EndOfDWF)",
			"(DWF V06.00)\nQ 1\n(EndOfDWF)",
			"(DWF V06.00)\nL 0,0 10,10\n",
			"(DWF V06.00)\n(Text 10,10 'Pla",
			"(DWF V06.00)\n(Layer 1 wal",
			"(DWF V06.00)\n(Author Jo",
		};
		for (int i = 0; i < files.length; i++) {
			final String file = files[i];
			// The timeout makes a parser that keeps looping at end of input fail the test instead
			// of hanging; the input text is the failure message.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(ParseException.class, () -> parse(file)), file);
		}

		// A compressed block that asks for the preset dictionary, which is blank here.
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		Deflater deflater = new Deflater();
		// Deflating with a preset dictionary makes the stream require that same dictionary to
		// inflate, so the read has to end in ParseException.
		deflater.setDictionary("(Layer".getBytes(ISO_8859_1));
		DeflaterOutputStream zlib = new DeflaterOutputStream(block, deflater);
		zlib.write("(Layer 1 walls)".getBytes(ISO_8859_1));
		zlib.close();
		String compressed = "(DWF V06.00){\0\0\0\0\21\0" + new String(block.toByteArray(), ISO_8859_1) + "}(EndOfDWF)";
		assertThrows(ParseException.class, () -> parse(compressed));

		File truncated = new File(folder, "truncated.dwf");
		byte[] plan = Files.readAllBytes(new File(getClass().getResource("plan.dwf").toURI()).toPath());
		// Only the first half of the resource's bytes is kept, so the stream ends partway through
		// the drawing.
		Files.write(truncated.toPath(), Arrays.copyOf(plan, plan.length / 2));
		assertThrows(ParseException.class, () -> new DwfDocument().read(truncated.toURI().toURL()));
	}

	@Test
	void aFirstOperatorThatIsALineIsRead() throws Exception {
		DwfDocument document = parse("(DWF V06.00)\nL 0,0 10,10\nL 10,10 20,5\n(EndOfDWF)");

		assertEquals(1, document.getOps().size());
		assertTrue(document.getOps().firstElement() instanceof DrawLineOpCode);
	}

	@Test
	void savesAsTextBinaryAndCompressedAndReadsEachBackToTheSameDrawing() throws Exception {
		DwfDocument document = DocumentViewTest.plan();
		int[] picture = DocumentViewTest.render(document);

		String[] names = { "text.dwf", "binary.dwf", "compressed.dwf" };
		// Format 0 saves as text; formats 1 and 2 pass mode 1, and only format 2 turns compression
		// on.
		for (int format = 0; format < 3; format++) {
			File file = new File(folder, names[format]);
			assertTrue(document.save(file.getPath(), format == 0 ? 0 : 1, format == 2), names[format]);
			DwfDocument copy = new DwfDocument();
			copy.readOps(new DwfTokenReader(new FileInputStream(file)));

			assertEquals(classes(document), classes(copy), names[format]);
			// Beyond matching operator kinds, rendering the copy must give exactly the same pixel
			// array as the original.
			assertArrayEquals(picture, DocumentViewTest.render(copy), names[format]);
		}
		// The compressed form holds its operators in one zlib block, extended opcode 17.
		byte[] compressed = Files.readAllBytes(new File(folder, names[2]).toPath());
		String text = new String(compressed, ISO_8859_1);
		// indexOf on the ISO-8859-1 string gives the same position as in the byte array, because
		// each byte became one char.
		assertEquals(17, compressed[text.indexOf('{') + 5]);
		// No readable layer operator remains in the file, so the layers were written inside the
		// compressed block.
		assertTrue(text.indexOf("(Layer") < 0);
	}

	@Test
	void aTextWithAnUnderscoreAndBoundsIsRead() throws Exception {
		// Underscore and Bounds are options nested inside the Text operator's parentheses.
		DwfDocument document = parse("(DWF V06.00)\n(Text 100,900 'Plan'\n\t(Underscore (2 0,3))\n\t(Bounds 100,890 160,890 160,950 100,950))\n(EndOfDWF)");

		assertTrue(classes(document).contains("DrawTextOpCode"));
	}

	@Test
	void aTextWithBoundsOnlyIsSavedAsBinaryAndReadBack() throws Exception {
		// The line after the text checks that reading carries on correctly past the text
		// operator's closing parenthesis.
		DwfDocument document = parse("(DWF V06.00)\n(Text 100,900 'Plan'\n\t(Bounds 100,890 160,890 160,950 100,950))\nL 0,0 10,10\n(EndOfDWF)");
		DwfDocument copy = saveAndRead(document, 1);

		assertEquals(classes(document), classes(copy));
	}

	@Test
	void aMappedImageAndATexturedPolytriangleAreSavedAsTextAndReadBack() throws Exception {
		DwfDocument document = parse("(DWF V06.00)\n(Image 'mapped' 1 2,1 0,0 10,10 (ColorMap 2 0,0,0,255 255,255,255,255)(2 0001))\n"
				+ "(Texture 3 0,0 10,0 5,8)\nL 0,0 10,10\n(EndOfDWF)");
		DwfDocument copy = saveAndRead(document, 0);

		assertEquals(classes(document), classes(copy));
	}

	@Test
	void contourSetsWithContoursFarApartAreSavedAsBinaryAndReadBack() throws Exception {
		// In the first set only the second contour is far from the pen; in the second both are
		// near it, but the second is far from the end of the first.
		DwfDocument document = parse("(DWF V06.00)\n(Contour 2 3 3 0,0 10,0 10,10 100000,100000 100010,100000 100010,100010)\n"
				+ "(Contour 2 3 3 130000,100000 130000,100010 160000,100010 70000,100000 70010,100000 70010,100010)\n(EndOfDWF)");
		DwfDocument copy = saveAndRead(document, 1);

		// toString compares operator contents, not just their classes, so contour coordinates that
		// come back wrong make the test fail.
		assertEquals(document.getOps().toString(), copy.getOps().toString());
	}

	@Test
	void aBoldItalicUnderlinedFontSavedAsTextIsReadBackAndDrawnBoldAndItalic() throws Exception {
		DwfDocument document = new DwfDocument();
		// Style 7 has to come back unchanged, and prepare has to turn it into an AWT font that is
		// both bold and italic.
		document.getOps().addElement(new SetFontOpCode("Arial", 7, 100, 0));
		DwfDocument copy = saveAndRead(document, 0);

		SetFontOpCode font = (SetFontOpCode) copy.getOps().lastElement();
		RenderContext context = new RenderContext();
		font.prepare(context);
		assertEquals(7, font.getStyle());
		assertEquals(Font.BOLD | Font.ITALIC, context.font.getStyle());
	}

	@Test
	void aViewportThatRestoresANamedOneIsSavedAsARestore() throws Exception {
		// The second Viewport gives only a name; its saved form has to start with that name.
		DwfDocument document = parse("(DWF V06.00)\n(Viewport 'v' 4 0,0 10,0 10,10 0,10)\n(Viewport 'v')\n(EndOfDWF)");
		DwfDocument copy = saveAndRead(document, 0);

		assertTrue(copy.getOps().lastElement().toString().startsWith("SetViewportOpCode : [Name = v "));
	}
}
