/*
 * Pairs a catalog item's fields with a file in a local cache, and reports the file and its URL
 * through FileLink. The copy constructor takes id, title, href, type, image index and creation
 * date from the given ExtendedItem, but it stamps the last-modified date with the time of
 * construction. Availability is a separate flag that stays false until setAvailable is called.
 */
package bellano.reviewer.catalog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import bellano.cache.UrlUtils;

//==============================================================================
//
// A catalog item connected to local cached file.
//
//==============================================================================

public class CachedCatalogItem
extends ExtendedItem  // title, href, type, imageIndex, created, lastModified
implements FileLink
{
	/**
	 * Null after the one-argument constructor. setCacheFile rejects null, so once the field is set
	 * it stays non-null.
	 */
	protected File cacheFile;
	/**
	 * Marked transient, so default Java serialization does not write it, and a deserialized item
	 * reads false.
	 */
	protected transient boolean cached;

	//========================================================================================================================

	public CachedCatalogItem (ExtendedItem item)
	{
		super (item.getId (), item.getTitle (), item.getHref (), item.getType (), item.getImageIndex (), item.getCreated (), new Date ());
	}

	//========================================================================================================================

	public CachedCatalogItem (ExtendedItem item, File cacheFile)
	{
		this (item);
		setCacheFile (cacheFile);
	}

	//========================================================================================================================

	// FileLink implementation.

	public File getLocalFile () { return cacheFile; }

	public URL getUrl ()
	throws MalformedURLException
	{
		// Converts the current cacheFile through UrlUtils. After the one-argument constructor
		// alone, that value is still null.
		return UrlUtils.toUrl (cacheFile);
	}

	//========================================================================================================================

	public void setCacheFile (File cacheFile)
	{
		if (cacheFile == null)
			throw new IllegalArgumentException ("cacheFile == null");

		this.cacheFile = cacheFile;
	}

	//========================================================================================================================

	public boolean isAvailable () { return cached; }

	//========================================================================================================================

	public synchronized void setAvailable (boolean cached) { this.cached = cached; }

	//========================================================================================================================

}  // CachedCatalogItem
