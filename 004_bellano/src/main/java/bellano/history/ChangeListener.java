package bellano.history;

/**
 * Told each time an OperationHistory changes.
 */
public interface ChangeListener {
    public void changed();
}
