package bellano.history;

/**
 * Told by an OperationHistory of the operation it has undone or redone.
 */
public interface HistoryListener {
    void undo(Operation operation);

    void redo(Operation operation);
}
