package bellano.image;

import java.awt.Rectangle;

/**
 * Told by an ImageCanvas which part of its image it shows.
 */
public interface ViewListener {
	public void setViewRect(Rectangle viewport);
}
