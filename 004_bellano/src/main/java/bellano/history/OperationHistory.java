package bellano.history;

import java.util.Stack;
import java.util.Vector;

/**
 * The top of undoStack is the current operation. redoStack holds undone operations, with the most
 * recently undone one on top.
 */
public class OperationHistory {
    protected Stack undoStack = new Stack();
    protected Stack redoStack = new Stack();

    private Vector historyListeners = new Vector();
    private Vector changeListeners = new Vector();

    /**
     * Returns the size of the undo stack.
     */
    public int getUndoCount() {
        return undoStack.size();
    }

    /**
     * Returns the size of the redo stack.
     */
    public int getRedoCount() {
        return redoStack.size();
    }

    /**
     * Returns the Operation on the top of the stack. It usually means the
     * current state. Return <CODE>null</CODE> if there are no Operation in
     * the <CODE>OperationHistory</CODE>.
     */
    public Operation getCurrentOperation() {
        return undoStack.isEmpty() ? null : (Operation) undoStack.peek();
    }

    /**
     * Pushes the provided Operation onto the undo stack and clears the redo
     * stack.
     */
    public void execute(Operation operation) {
        if (operation == null) {
            throw (new IllegalArgumentException("operation == null"));
        }

        undoStack.push(operation);
        // A new operation discards everything that could have been redone.
        redoStack.removeAllElements();
        fireChanged();
    }

    /**
     * Clears this OperationHistory by removing every Operation from each of the stacks.
     */
    public void clear() {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
        fireChanged();
    }

    /**
     * Moves to the previous state of the <CODE>OperationHistory</CODE>. It
     * means that the top of the undo stack will be pushed onto the redo stack.
     * Does nothing if the undo stack is empty.
     */
    public void undo() {
        if (!undoStack.empty()) {
            // The move must happen before fireUndone, which peeks at redoStack for the undone
            // operation.
            redoStack.push(undoStack.pop());
            fireUndone();
            fireChanged();
        }
    }

    /**
     * Moves to the next Operation of the <CODE>OperationHistory</CODE>.
     * It means that the top of the redo stack will be pushed onto the undo
     * stack. Does nothing if the redo stack is empty.
     */
    public void redo() {
        if (!redoStack.empty()) {
            // The move must happen before fireRedone, which peeks at undoStack.
            undoStack.push(redoStack.pop());
            fireRedone();
            fireChanged();
        }
    }

    public void addHistoryListener(HistoryListener listener) {
        // Null is ignored. Adding the same listener twice makes it notified twice.
        if (listener != null) {
            historyListeners.addElement(listener);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            changeListeners.addElement(listener);
        }
    }

    protected void fireChanged() {
        // size() is re-read on each pass, so listeners added during notification are also called.
        for (int index = 0; index < changeListeners.size(); index++) {
            ((ChangeListener) changeListeners.elementAt(index)).changed();
        }
    }

    protected void fireUndone() {
        // After undo, the undone operation is on top of redoStack.
        Operation lastOperation = (Operation) redoStack.peek();

        for (int i = 0; i < historyListeners.size(); i++) {
            ((HistoryListener) historyListeners.elementAt(i)).undo(lastOperation);
        }
    }

    protected void fireRedone() {
        Operation lastOperation = (Operation) undoStack.peek();

        for (int i = 0; i < historyListeners.size(); i++) {
            ((HistoryListener) historyListeners.elementAt(i)).redo(lastOperation);
        }
    }
}
