package bellano.redline;

/**
 * Thrown when the DWF records of a redline shape do not have the shape's format.
 */
public class EntryFormatException extends Exception
{
}
