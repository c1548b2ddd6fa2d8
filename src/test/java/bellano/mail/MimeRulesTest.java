/*
 * Tests MIME helpers. It covers how FilePart chooses a transfer encoding, how ResourceTable parses
 * charset map lines with comments, the header and body MailText writes, how QPOutputStream handles
 * a trailing space, and MimeUtil.toJavaCharset falling back to the input name.
 */
package bellano.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MimeRulesTest {
	@TempDir
	File dir;

	@Test
	void aTextFileOfMostlyNonAsciiBytesIsSentAsBase64() throws Exception {
		File few = new File(dir, "few.txt");
		// Each accented letter takes two UTF-8 bytes in mostly ASCII text, so non-ASCII bytes are
		// a minority.
		Files.write(few.toPath(), "Zürich, Genève".getBytes(StandardCharsets.UTF_8));
		File most = new File(dir, "most.txt");
		// Every letter here takes two UTF-8 bytes outside ASCII, so the file is entirely
		// non-ASCII.
		Files.write(most.toPath(), "Αθήνα".getBytes(StandardCharsets.UTF_8));

		assertEquals("quoted-printable", new FilePart(few, "UTF-8").getEncoding());
		assertEquals("base64", new FilePart(most, "UTF-8").getEncoding());
	}

	@Test
	void charsetMapsKeepTheRuleBeforeAComment() {
		ResourceTable table = new ResourceTable("none");
		// Text after # is ignored, but the mapping before it is kept; the next line is a comment
		// in full and adds nothing.
		table.parseLine("UTF-8 = UTF8 # the Java name");
		table.parseLine("# US-ASCII = ASCII");

		assertEquals("UTF8", table.table.get("UTF-8"));
		assertFalse(table.table.containsKey("US-ASCII"));
	}

	@Test
	void aTextInALowerCaseCharsetNameIsWritten() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new MailText("Grüße", "utf-8").writeTo(out);

		// The lower-case charset name has to appear in the header exactly as given.
		assertTrue(out.toString("US-ASCII").startsWith("Content-Type: text/plain; charset = utf-8\r\n"));
		assertTrue(out.toString("US-ASCII").endsWith("R3LDvMOfZQ=="));
	}

	@Test
	void aTrailingSpaceIsKeptWhenTheQuotedPrintableStreamCloses() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		QPOutputStream qp = new QPOutputStream(out);
		qp.write("See the plans ".getBytes(StandardCharsets.US_ASCII));
		// close has to flush the last line, where a space at the very end is written as =20.
		qp.close();

		assertEquals("See the plans=20", out.toString("US-ASCII"));
	}

	@Test
	void anUnmappedCharsetIsItsOwnJavaName() {
		assertEquals("X-UNKNOWN", MimeUtil.toJavaCharset("X-UNKNOWN"));
	}
}
