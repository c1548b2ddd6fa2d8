/*
 * Pairs a redline item with a file in a local cache, and exposes the file and its URL through
 * FileLink. Construction copies the source item's id, title, href, type, image index and creation
 * date. It stamps the last-modified date with the current time and carries the source's cached
 * flag over as this item's availability.
 */
package bellano.reviewer.catalog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import bellano.cache.UrlUtils;

//==============================================================================
//
// A redline catalog item connected to local cached file.
//
//==============================================================================

public class CachedRedlineItem
extends RedlineItem  // title, href, type, imageIndex, created
implements FileLink
{
	/**
	 * Stays null when only the one-argument constructor runs; setCacheFile refuses null.
	 */
	protected File cacheFile;
	/**
	 * Transient, so default Java serialization leaves it out and a deserialized item reads false.
	 */
	protected transient boolean cached;

	//========================================================================================================================

	public CachedRedlineItem (RedlineItem item)
	{
		super (item.getId (),
			   item.getTitle (), item.getHref (), item.getType (), item.getImageIndex (), item.getCreated (), new Date ());

		// Unlike CachedCatalogItem, availability starts from the source item's isCached value
		// instead of false.
		setAvailable (item.isCached ());
	}

	//========================================================================================================================

	public CachedRedlineItem (RedlineItem item, File cacheFile)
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
		// Passes cacheFile as it stands, which is null if setCacheFile has not run yet.
		return UrlUtils.toUrl (cacheFile);
	}

	//========================================================================================================================

	public void setCacheFile (File cacheFile)
	throws IllegalArgumentException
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

}  // CachedRedlineItem
