package bellano.reviewer.catalog;

import java.util.Date;

/**
 * The data of a document item in the catalog tree.
 */
public interface DocumentKey extends DocumentSettings {

	public abstract String getHref();

	public abstract String getType();

	public abstract Date getCreated();

	public abstract Date getLastModified();

	/**
	 * Returns the id that the item's redline folder is owned by: the item's own id.
	 */
	public abstract String getFolderId();
}
