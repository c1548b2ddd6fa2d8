package bellano.reviewer.catalog;

/**
 * The data of a catalog tree element that has an id: a folder (ElementKind) or an item
 * (DocumentKey).
 */
public interface DocumentSettings {

	public abstract String getId();
}
