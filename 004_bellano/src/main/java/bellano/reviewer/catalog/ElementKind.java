package bellano.reviewer.catalog;

/**
 * The data of a folder in the catalog tree.
 */
public interface ElementKind extends DocumentSettings {
}
