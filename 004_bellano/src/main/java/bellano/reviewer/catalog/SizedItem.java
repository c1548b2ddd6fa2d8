package bellano.reviewer.catalog;

import java.util.Date;

/**
 * SizedItem is the class which is used in root or subfolders to store and 
 * represent the redline itself. 
 */
public class SizedItem extends ExtendedItem {

	protected int width;
	protected int height;
	
	/**
	 * Redline item constructor with setting necessary properties.
	 */
	public SizedItem(String id, String displayString, String href,
		String type, int imageIndex, Date created, Date lastModified, 
		int width, int height) {
		// The superclass validates first, so width and height are checked only after id, title,
		// href and type pass.
		super(id, displayString, href, type, imageIndex, created, lastModified);
		setWidth(width);
		setHeight(height);
	}
	
	/**
	 * Gets the default width of item's image.
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Sets the default width for the item's image.
	 */
	public void setWidth(int width) {
		// Must be at least 1; zero and negative widths throw.
		if (width <= 0) 
			throw new IllegalArgumentException("Illegal width.");
		else
			this.width = width;
	}
	
	/**
	 * Gets the default height of item's image.
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Sets the default height for the redline's image.
	 */
	public void setHeight(int height) {
		// Must be at least 1; zero and negative heights throw.
		if (height <= 0)
			throw new IllegalArgumentException("Illegal height.");
		else
			this.height = height;
	}
		
}
