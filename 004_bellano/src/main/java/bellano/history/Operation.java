package bellano.history;

/**
 * An operation kept by an OperationHistory, to be undone and redone by its listeners.
 */
public interface Operation {
}
