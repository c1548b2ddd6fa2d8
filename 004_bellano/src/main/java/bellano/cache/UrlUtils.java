/*
 * Static helpers for URLs and files: copying a URL's bytes to a file, hashing a URL's content with
 * MD5, taking the last path segment, building file URLs per platform, and escaping spaces.
 * copyToFile reports failure as false and md5 as null, rather than throwing.
 */
package bellano.cache;

import bellano.util.Display;
import bellano.util.Platform;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class UrlUtils {
	/**
	 * Returns true only after every byte read has been written. Any IOException while opening,
	 * copying or closing yields false. The nested finally blocks close the output before the
	 * input.
	 */
	public static boolean	copyToFile(URL source, File target) {
		try {
			InputStream input = new BufferedInputStream(source.openStream());
			try {
				OutputStream output = new BufferedOutputStream(new FileOutputStream(target), 65536);
				try {
					byte[]	buffer = new byte[16384];
					int 	length = 0;

					while((length = input.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}

					output.flush();
				} finally {
					output.close();
				}
			} finally {
				input.close();
			}

			return true;

		} catch(IOException exception) {
		}

		return false;
	}

	public static String md5(URL url) {
		if(url == null) {
			throw(new IllegalArgumentException("url == null"));
		}

		try {
		    MessageDigest digester = MessageDigest.getInstance("MD5");
		    InputStream stream = new BufferedInputStream(url.openStream());

			byte[]	buffer = new byte[1024];
			int		length = 0, i;

			try {
				while((length = stream.read(buffer)) > 0) {
					digester.update(buffer, 0, length);
				}
			} finally {
				stream.close();
			}
			buffer = digester.digest();

			StringBuffer  result = new StringBuffer();

			// Each digest byte becomes two upper-case hex digits, high nibble first. For example,
			// -1 becomes 255 and then "FF", and 58 becomes "3A", so the 16-byte MD5 digest gives
			// 32 characters.
			for(i = 0; i < buffer.length; i++) {
				int x = buffer[i] < 0 ? 256 + buffer[i] : buffer[i];
				int high = (x >> 4) & 0xF;
				int  low = (x >> 0) & 0xF;

				if(high >= 0 && high <= 9) {
					result.append((char)('0' + high));
				} else {
					result.append((char)('A' + high - 10));
				}

				if(low >= 0 && low <= 9) {
					result.append((char)('0' + low));
				} else {
					result.append((char)('A' + low  - 10));
				}
			}

			return result.toString();

		} catch(Exception exception) {
		}

		return null;
	}

	public static String fileName(URL url) {
		String	result = url.toString();
		int 	i;

		// File URLs may carry backslashes, so there the text after the last backslash is used:
		// "file:/C:\dir\a.gif" gives "a.gif". Otherwise the text after the last slash is used, or
		// the whole string if there is none.
		if(url.getProtocol().equals("file") && (i=result.lastIndexOf("\\")) != -1) {
			return result.substring(i+1);
		}

		if((i=result.lastIndexOf("/")) != -1) {
			return result.substring(i+1);
		}

		return result;
	}

	public static String baseName(String path) {
		String	result = new String(path);
		int 	i;

		if((i=result.lastIndexOf("/")) != -1) {
			return result.substring(i+1);
		} else {
			return result;
		}
	}

	public static URL	toUrl(File file) throws MalformedURLException {
		if(Display.isWindows()) {
			try {
				return new URL("file:///" + file.getCanonicalPath());
			} catch(IOException ioe) {
				return new URL("file:///" + file.getAbsolutePath());
			}
	    } else if(Platform.isNetscape()) {
			// Colons become '|' and platform separators become slashes before the path is appended
			// to "file:/".
			String path = file.getAbsolutePath().replace(':', '|').replace(File.separatorChar, '/');
			return new URL("file:/" + path);
		} else {
			return 	new URL("file:////" + file.getAbsolutePath());
		}
	}

	public static String escapeSpaces(String str) {
		StringBuffer buffer = new StringBuffer();
		char	c;

		for(int i = 0; i < str.length(); i++) {
			if((c=str.charAt(i)) == ' ') {
				// A space is char 32, so toHexString gives "20" and the output is "%20". No other
				// character is escaped.
				buffer.append("%" + Integer.toHexString(c));
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
	
	public static boolean isMalformed(String url) {
		try {
			new URL(url);
			return false;
		} catch(MalformedURLException murle) {
			return true;
		}
	}
}
