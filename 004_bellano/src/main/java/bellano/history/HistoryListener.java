package bellano.history;

/**
 * Told by an OperationHistory of the operation it has undone or redone.
 */
public interface HistoryListener {
    public void undo(Operation operation);

    public void redo(Operation operation);
}
