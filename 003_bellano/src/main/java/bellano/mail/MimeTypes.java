/*
 * Maps a file extension to a MIME type using a table read once, on the first lookup, from the
 * resource ext2mimetype.map found next to this class. getMimeType adds a leading dot when missing
 * and upper-cases the key, matching how parseMappingLine stores entries, and falls back to
 * application/octet-stream.
 */
package bellano.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class MimeTypes {
	public static final String DEFAULT_MIME_TYPE = "application/octet-stream";
	
	protected static Hashtable extensionMap = null;

	public static String getMimeType (String extension) {
		String		str;
		
		str = extension;
		// Example: "pdf", ".pdf" and ".PDF" all become the key ".PDF".
		if (!str.startsWith (".")) {
			str = "." + str;
		}
		
		String mimeType = null;
		if ((mimeType = (String) getExtensionMap().get (str.toUpperCase())) != null) {
			return mimeType;
		}

		return DEFAULT_MIME_TYPE;
	}

	protected static Hashtable getExtensionMap () {
		if (extensionMap == null)
			loadMappings ("ext2mimetype.map");
		return extensionMap;
	}
	
	protected static void loadMappings (String resource) {
		// The map exists before reading starts, so a missing resource or a read error leaves it
		// empty or partial, and each miss then returns the default type.
		extensionMap = new Hashtable (512);

		MimeTypes mimeType = new MimeTypes();

		InputStream inp;
		if ((inp = mimeType.getClass().getResourceAsStream (resource))!= null) {
			LineNumberReader r = new LineNumberReader (new InputStreamReader (inp));
			
			String line;
			try {
				while ((line = r.readLine()) != null) {
					parseMappingLine (line);
				}
			} catch (IOException e) {
			} finally {
				try { r.close(); } catch (IOException e) {}
			}
		}
	}
	
	protected static void parseMappingLine (String line) {
		StringTokenizer	st;
		String			transLine, token;
		int				pos;

		transLine = line.trim();
		
		pos = -1;
		if ((pos = transLine.indexOf ('#')) != -1) {
			transLine = transLine.substring (0, pos);
		}
		
		if (transLine.length() > 0) {
			st = new StringTokenizer (transLine);
			// A usable line is a type, "=", then extensions; "text/html = .htm .html" maps .HTM
			// and .HTML to text/html, and tokens without a leading dot are skipped.
			if (st.countTokens() < 3) {
				return;
			}

			String mimeType = st.nextToken();
			if (!st.nextToken().equals ("=")) {
				return;
			}

			try {
				// nextToken never returns null, so this loop ends through the
				// NoSuchElementException caught below.
				while ((token = st.nextToken()) != null) {
					if (token.startsWith (".")) {
						extensionMap.put (token.toUpperCase(), mimeType);
					}
				}
			} catch (NoSuchElementException e) {}
		}
	}
}
