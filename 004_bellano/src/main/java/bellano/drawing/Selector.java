package bellano.drawing;

/**
 * Chooses among the URL areas under the cursor.
 */
public interface Selector {
/**
 * Returns the index of the chosen area, or -1 when the user must choose.
 */
public int select(UrlGeometry[] list);

/** Returns the areas that are offered to the user. */
public UrlGeometry[] filter(UrlGeometry[] list);
}
