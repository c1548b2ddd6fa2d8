/*
 * Checks the order of events OperationHistory sends through execute, undo and redo. History
 * listeners receive the operation that was undone or redone, and the change listener records the
 * undo and redo counts at each change.
 */
package bellano.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class OperationHistoryTest {
	@Test
	void undoAndRedoTellTheListenersWhichOperation() {
		final Vector events = new Vector();
		OperationHistory history = new OperationHistory();
		history.addHistoryListener(new HistoryListener() {
			public void undo(Operation operation) {
				events.addElement("undo " + operation);
			}

			public void redo(Operation operation) {
				events.addElement("redo " + operation);
			}
		});
		history.addChangeListener(new ChangeListener() {
			public void changed() {
				events.addElement("changed " + history.getUndoCount() + "/" + history.getRedoCount());
			}
		});
		Operation zoom = new Operation() {
			public String toString() {
				return "zoom";
			}
		};
		Operation pan = new Operation() {
			public String toString() {
				return "pan";
			}
		};

		history.execute(zoom);
		history.execute(pan);
		history.undo();
		history.undo();
		// A third undo with nothing left to undo adds no event, as the expected list shows.
		history.undo();
		history.redo();
		assertSame(zoom, history.getCurrentOperation());
		// Executing after an undo clears the redo side, so the counts become 2/0 and the redo that
		// follows sends no event.
		history.execute(pan);
		history.redo();

		assertEquals("[changed 1/0, changed 2/0, undo pan, changed 1/1, undo zoom, changed 0/2, redo zoom, changed 1/1,"
				+ " changed 2/0]", events.toString());
	}
}
