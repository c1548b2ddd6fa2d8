/*
 * Holds what a fetch learned about one URL: whether it could be read and its content length. Two
 * entries are equal when their URLs are equal.
 */
package bellano.cache;

import java.net.URL;
import java.util.Date;

public class CacheEntry {
	protected URL 	url;
	protected boolean	valid = true;
	protected int		size;

	/**
	 * Marks the URL as unreadable, and size stays 0.
	 */
	public CacheEntry(URL url) {
		this.url = url;
		this.valid = false;
	}

	public CacheEntry(URL url, String type, int size, Date lastModified) {
		this.url = url;
		this.size = size;
	}

	public URL getUrl() {
		return url;
	}

	public boolean isValid() {
		return valid;
	}

	public int getSize() {
		return size;
	}

	public boolean equals(Object object) {
		if(object instanceof CacheEntry) {
			CacheEntry entry = (CacheEntry)object;
			return url.equals(entry.url);
		} else {
			return false;
		}
	}
}
