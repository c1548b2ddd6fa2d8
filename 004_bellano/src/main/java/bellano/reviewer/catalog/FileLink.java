package bellano.reviewer.catalog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Consolidates features required by file links.
 */
public interface FileLink extends DocumentKey {

	/**
	 * Gets the url of the remote file.
	 * @throws MalformedURLException
	 */
	public abstract URL getUrl() throws MalformedURLException;
	
	/**
	 * Returns corresponding local file object.
	 */
	public abstract File getLocalFile();
	
	/**
	 * Gets the flag indicating whether the link's target file is actually 
	 * ready.
	 * 
	 * @return Availability flag
	 */
	public abstract boolean isAvailable();
	
	/**
	 * Adjusts the availability flag for this link.
	 * 
	 * @param state: Availability flag
	 */
	public abstract void setAvailable(boolean state);
}
