package bellano.drawing;

/**
 * Thrown when a DWF stream cannot be read or an operator cannot be written.
 */
public class ParseException extends Exception {
public ParseException() {
}

public ParseException(String message) {
    super(message);
}
}
