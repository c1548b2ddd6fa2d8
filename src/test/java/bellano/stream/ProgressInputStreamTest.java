/*
 * Checks the events a ProgressInputStream sends to its listener: started with the length, percent
 * values, and finished once. stream() clears the shared static events Vector, so each stream
 * records only its own events.
 */
package bellano.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import bellano.stream.event.ProgressListener;

class ProgressInputStreamTest {
	static Vector events = new Vector();

	static ProgressInputStream stream(int length) {
		events.removeAllElements();
		ProgressInputStream stream = new ProgressInputStream(new ByteArrayInputStream(new byte[length]), length);
		stream.addProgressListener(new ProgressListener() {
			public void started(int length) {
				events.addElement("started " + length);
			}

			public void progressChanged(int percent) {
				events.addElement(Integer.valueOf(percent));
			}

			public void finished() {
				events.addElement("finished");
			}
		});
		return stream;
	}

	@Test
	void theEndIsReportedOnce() throws Exception {
		ProgressInputStream read = stream(400);
		byte[] buffer = new byte[100];
		while (read.read(buffer, 0, buffer.length) != -1)
			;
		read.read();
		read.close();
		// The extra read after the end and the close add no second finished event.
		assertEquals("[started 400, 50, 75, 100, finished]", events.toString());

		ProgressInputStream closedEarly = stream(400);
		closedEarly.read(buffer, 0, 100);
		closedEarly.read(buffer, 0, 100);
		closedEarly.close();
		// Closing after reading only 200 of the 400 bytes still reports 100 and finished, once
		// each.
		assertEquals("[started 400, 50, 100, finished]", events.toString());
	}
}
