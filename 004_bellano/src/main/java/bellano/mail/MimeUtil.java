/*
 * Converts between Java encoding names and MIME charset names using two tables loaded lazily from
 * resources, and supplies a default encoding and charset. Lookups upper-case the name first, and
 * an unmapped name is returned unchanged. Tables and defaults are cached in static fields on first
 * use, with no synchronization.
 */
package bellano.mail;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public class MimeUtil {

	public static Hashtable getJavaToMimeMap() {
		if (javaToMimeMap == null)
			javaToMimeMap = ResourceTable.loadTable("java2mime.charset.map");
		return javaToMimeMap;
	}

	public static Hashtable getMimeToJavaMap() {
		if (mimeToJavaMap == null)
			mimeToJavaMap = ResourceTable.loadTable("mime2java.charset.map");
		return mimeToJavaMap;
	}

	public static String getDefaultJavaEncoding() {
		if (defaultJavaEncoding == null)
			try {
				// If reading the property throws SecurityException, the fallback asks an
				// InputStreamReader over an empty stream for its encoding.
				defaultJavaEncoding = System.getProperty("file.encoding", "8859_1");
			} catch (SecurityException ex) {
				defaultJavaEncoding = (new InputStreamReader(new EmptyInputStream())).getEncoding();
				if (defaultJavaEncoding == null)
					defaultJavaEncoding = "8859_1";
			}
		return defaultJavaEncoding;
	}

	public static String getDefaultMimeCharset() {
		if (defaultMimeCharset == null)
			defaultMimeCharset = toMimeCharset(getDefaultJavaEncoding());
		return defaultMimeCharset;
	}

	public static String toMimeCharset(String charset) {
		// A null charset throws NullPointerException from toUpperCase.
		String mc = (String) getJavaToMimeMap().get(charset.toUpperCase());
		if (mc == null)
			return charset;
		else
			return mc;
	}

	public static String toJavaCharset(String mimeCharset) {
		Object jc = getMimeToJavaMap().get(mimeCharset.toUpperCase());
		String result = null;
		// An entry can be a Vector of candidate Java names. The first name the JVM supports is
		// chosen, tested by decoding one byte with it.
		if (jc instanceof Vector) {
			Vector vector = (Vector) jc;
			byte b[] = {
				66
			};
			for (int i = 0; i < vector.size(); i++)
				try {
					new String(b, (String) vector.elementAt(i));
					result = (String) vector.elementAt(i);
					break;
				} catch (UnsupportedEncodingException ex) { }

		} else {
			result = (String) jc;
		}
		// If the name is unmapped or no candidate is supported, the MIME name itself is returned.
		if (result == null)
			return mimeCharset;
		else
			return result;
	}

	/**
	 * Lookup is by upper-case name, as in toJavaCharset.
	 */
	public static boolean isSupportedMimeCharset(String mimeCharset) {
		// A name counts as supported when the table has its upper-case form as a key, even if the
		// JVM cannot use the mapped encoding.
		return getMimeToJavaMap().containsKey(mimeCharset.toUpperCase());
	}

	protected static Hashtable javaToMimeMap;
	protected static Hashtable mimeToJavaMap;
	protected static String defaultJavaEncoding;
	protected static String defaultMimeCharset;
}
