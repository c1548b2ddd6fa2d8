package bellano.listener;

import java.net.URL;

/**
 *
 * Listener that displays the results of the DWF parsing.
 *
 */
public interface Listener {
	/**
	 * Shows an image.
	 * 
	 * @param url the URL of the image's source.
	 * @param index the reference number of the image.
	 */
	public void showImage(URL url, int index);

	/**
	 * Sets the page index.
	 * 
	 * @param index the index of the page.
	 */
	public void setPageIndex(int index);

	/**
	 * Resets the listener.
	 */
	public void reset();
}
