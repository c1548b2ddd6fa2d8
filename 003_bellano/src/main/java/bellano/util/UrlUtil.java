package bellano.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 *	URL helper methods.
 */
public class UrlUtil {
	/**
	 *	Downloads the given file to the local disk.
	 */
	public static boolean downloadToFile (URL url, File dstFile) {
		InputStream		inp = null;
		OutputStream	outp = null;
		
		try {
			inp = new BufferedInputStream (url.openStream());
			outp = new BufferedOutputStream (new FileOutputStream (dstFile), 65536);
			
			byte data[] = new byte[16384];
			int read = 0;
			// The loop ends on -1 or 0 from read. Any IOException returns false and the
			// destination may then hold a partial download.
			while ((read = inp.read (data)) > 0)
				outp.write (data, 0, read);
			
			outp.flush();
			outp.close();
			inp.close();
		} catch (IOException e) {
			return false;
		} finally {
			if (outp != null) try { outp.close(); } catch (IOException e) {}
			if (inp != null) try { inp.close(); } catch (IOException e) {}
		}
		
		return true;
	}

	/**
	 *	Returns only the file name for the given URL.
	 */
	public static String getFileName (URL url)
	{
		int		pos;
		String	urlStr = url.toString (), str;
		
		pos = -1;
		
		if (url.getProtocol().equals ("file")) {
			pos = urlStr.lastIndexOf ("\\");
			if (pos != -1) {
				str = urlStr.substring (pos + 1);
				return str;
			}
		}
		
		pos = urlStr.lastIndexOf ("/");
		if (pos != -1) {
			str = urlStr.substring (pos + 1);
			return str;
		}
		
		return urlStr;
	}

	/**
	 *	Returns only the file name for the given URL string.
	 */
	public static String getFileName (String urlStr)
	{
		String str = new String (urlStr);
		
		int pos = -1;
		// Only '/' counts here; backslashes are not considered.
		pos = str.lastIndexOf ("/");
		if (pos != -1) {
			str = str.substring (pos + 1);
			return str;
		}
		
		return str;
	}
	
	/**
	 *	Converts the given pathname to a file URL.
	 */	
	public static URL toFileUrl (File file) throws MalformedURLException
	{
		if (JvmSecurityModel.isNetscape()) {
			String pathName;
			// Drive colon becomes '|' and separators become '/', e.g. C:\a\b.txt gives
			// file:/C|/a/b.txt.
			pathName = file.getAbsolutePath().replace (':', '|');
			pathName = pathName.replace(File.separatorChar, '/');
			pathName = "file:/" + pathName;
			return new URL (pathName);
		}

		// Other JVMs get the absolute path as is after four slashes, with no separator conversion
		// or escaping.
		return new URL ("file:////" + file.getAbsolutePath());
	}

	public static URL createFtpUrl (String host, int port, String path, String userName, String password)
		throws MalformedURLException
	{
		// User name and password are percent-encoded so ':' or '@' inside them cannot split the
		// authority.
		return new URL ("ftp", encodeNonAlphanumeric (userName) + ":" + encodeNonAlphanumeric (password) + "@" + host, port, path);
	}
	
	/**
	 *	Returns the String argument as a URL-safe encoding string.
	 */
	public static String encodeNonAlphanumeric (String str)
	{
		StringBuffer	sbuf;
		char			ch;

		sbuf = new StringBuffer();
		for (int i=0; i<str.length(); i++) {
			ch = str.charAt (i);
			// Unicode letters and digits, not just ASCII ones, are copied unchanged.
			if (Character.isLetterOrDigit (ch)) {
				sbuf.append (ch);
				continue;
			}
			
			// Hex is lower case and two digits: a space gives %20, a tab gives %09, and chars above
			// 0xFF are written as their UTF-8 bytes.
			if (ch > 0xFF) {
				int end = (Character.isHighSurrogate (ch) && i + 1 < str.length() && Character.isLowSurrogate (str.charAt (i + 1))) ? i + 2 : i + 1;
				for (byte b : str.substring (i, end).getBytes (StandardCharsets.UTF_8))
					sbuf.append (String.format ("%%%02x", b & 0xFF));
				i = end - 1;
				continue;
			}
			sbuf.append (String.format ("%%%02x", (int) ch));
		}

		return sbuf.toString();
	}

	/**
	 *	Encodes all unsafe URL characters.
	 */
	public static String percentEncode (String str)	{ return encodeNonAlphanumeric (str); }

	public static boolean isMalformedUrl (String urlString)
	{
		try {
			// Unknown protocols also count as malformed, since URL rejects them.
			new URL (urlString);
		} catch (MalformedURLException e) {
			return true;
		}

		return false;
	}

	/**
	 *	Decodes "%xx" escape sequences; malformed sequences are skipped.
	 */
	public static String decodeUrl (String str)
	{
		StringBuffer	sbuf;

		sbuf = new StringBuffer();

		int i = 0;
		while (i < str.length()) {
			if (str.charAt (i) == '%') {
				try {
					// A '%' always consumes three characters, decoded or not; e.g. "a%2x" gives
					// "a" and "%41b" gives "Ab".
					sbuf.append ((char) Integer.parseInt (str.substring (i + 1, i + 3), 16));
				} catch (NumberFormatException e) {
				} catch (StringIndexOutOfBoundsException e) {}
				i += 3;
				continue;
			}
			sbuf.append (str.charAt (i++));
		}
		
		return sbuf.toString();
	}

	/**
	 *	Replaces spaces to "%20".
	 */
	public static String encodeSpaces (String str)
	{
		StringBuffer	sbuf;
		char			ch;

		sbuf = new StringBuffer();
		for (int i=0; i<str.length(); i++) {
			ch = str.charAt (i);
			if (ch == ' ')	sbuf.append ("%" + Integer.toHexString ((int) ch));
			else			sbuf.append (ch);
		}

		return sbuf.toString();
	}

	/**
	 *	Constructs a new UrlUtil object.
	 */
	public UrlUtil() {

	}
}
