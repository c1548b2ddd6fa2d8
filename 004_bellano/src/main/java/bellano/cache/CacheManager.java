/*
 * Keeps one shared cache of up to 100 URL probes and answers repeat lookups from it without
 * reconnecting. fetch opens a connection only for a URL that is not among the remembered entries.
 * It records the outcome as a valid or invalid CacheEntry in the ring buffer and returns that
 * newest entry. Once 100 entries are stored, each new one overwrites the oldest, so an evicted URL
 * is probed again on its next fetch.
 */
package bellano.cache;

import bellano.util.Platform;
import bellano.util.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

public class CacheManager {
	protected static CacheManager instance;
	protected RingBuffer	entries = new RingBuffer(100);

	public synchronized CacheEntry fetch(URL url) throws IllegalArgumentException {

		if(url == null) {
			throw(new IllegalArgumentException("url == null"));
		}

		// A remembered URL is returned as it is, even an invalid one, so a failed probe is not
		// retried while it stays in the buffer.
		int i = indexOf(url);
		if(i != -1) {
			return (CacheEntry)entries.getRecent(i);
		}
		
		String	contentType;
		int 	contentLength;
		Date	lastModified = null;
		InputStream	inputStream = null;

		try {
			if(Platform.isNetscape()) {
				PrivilegeManager.enablePrivilege("UniversalConnect");
			}

			URLConnection	urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.connect();

			contentType = urlConnection.getContentType();
			contentLength = urlConnection.getContentLength();
			inputStream = urlConnection.getInputStream();

			// A 404 status line marks the resource as missing.
			boolean	notFound = false;
			String	statline = urlConnection.getHeaderField(0);

			if(statline != null) {
				StringTokenizer tokens = new StringTokenizer(statline);

				// For an HTTP status line such as "HTTP/1.0 404 Not Found", the second token is
				// "404". A non-numeric token is ignored.
				if(tokens.countTokens() >= 2) {
					tokens.nextToken();
					String statcode = tokens.nextToken();

					try {
						int	code = Integer.parseInt(statcode);

						if(code == 404) {
							notFound = true;
						}
					} catch(NumberFormatException exception) {
					}
				}
			}
				
			// Having no type, no length and no stream, or getting a 404, counts as unreadable.
			if( (contentType == null && contentLength == -1 && inputStream == null) || notFound) {
				entries.add(new CacheEntry(url));
			} else {
				if(urlConnection.getLastModified() == 0) {
					lastModified = null;
				} else {
					lastModified = new Date(urlConnection.getLastModified());
				}

				entries.add(new CacheEntry(url, contentType, contentLength, lastModified));
				inputStream.close();
			}

		} catch(IOException ioe) {
			entries.add(new CacheEntry(url));
		}

		return (CacheEntry)entries.peek();
	}

	protected int indexOf(URL url) {	
		for(int i = 0; i < entries.getCount(); i++) {
			CacheEntry entry = (CacheEntry)entries.getRecent(i);
			
			if(entry.getUrl().equals(url)) {
				return i;
			}
		}

		return -1;
	}

	public static CacheManager getInstance() {
		if(instance == null ) {
			instance = new CacheManager();
		}

		return instance;
	}
}
