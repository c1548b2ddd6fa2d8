package bellano.reviewer;

import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.FavoriteLink;
import bellano.widgets.ItemAcceptor;
import bellano.widgets.TreeElement;

/**
 * Tree element type acceptor class for searching specific named items.
 */
class ItemNameFilter implements ItemAcceptor {
	/**
	 * Name of the item to search for.
	 */
	private String itemName;

	/**
	 * Creates the filter instance.
	 */
	public ItemNameFilter(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * Inspects the current tree element for being acceptable.
	 */
	public boolean accept(TreeElement element) {
		// Document item with a matching identifier?
		if (element.getData() instanceof DocumentKey)
			if (((DocumentKey)element.getData()).getId().equalsIgnoreCase(itemName))
				return true;
		// Documents match by id and favorites by name, both ignoring case. A favorite named like a
		// document id also matches.
		if (element.getData() instanceof FavoriteLink)
			if (((FavoriteLink)element.getData()).getName().equalsIgnoreCase(itemName))
				return true;
		return false;
	}
}
