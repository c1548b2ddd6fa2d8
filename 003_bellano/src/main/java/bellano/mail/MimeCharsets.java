package bellano.mail;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Map of MIME character set names.
 */
public class MimeCharsets
{
	/**
	 * Only used to build an InputStreamReader whose encoding can be queried; it is never read from
	 * here.
	 */
	private static class EmptyInputStream extends InputStream
	{
		public int read()
		{
			return 0;
		}
	}

	protected static Hashtable javaToMimeMap;
	protected static Hashtable mimeToJavaMap;
	protected static String defaultJavaCharset;
	protected static String defaultMimeCharset;
	
	/**
	  * Loads the Java Character set to MIME character set mapping.
	  */ 
	public static Hashtable getJavaToMimeMap()
	{
		// Loaded on the first call and kept for the rest of the run; later calls return the same
		// table.
		if(javaToMimeMap == null)
			javaToMimeMap = ResourceTable.loadTable("java2mime.charset.map");
		return javaToMimeMap;
	}
	
	/**
	  * Loads the MIME character set to Java character set mapping.
	  */ 
	public static Hashtable getMimeToJavaMap ()
	{
		if(mimeToJavaMap == null)
			mimeToJavaMap = ResourceTable.loadTable("mime2java.charset.map");
		return mimeToJavaMap;
	}

	/**
	  * Returns the Java charset name of the Default Character Set of the VM.
	  */
	public static String getDefaultJavaCharset()
	{
		if(defaultJavaCharset == null)
		{
			try
			{
				// The "8859_1" default applies only when the property is absent, not when reading
				// it is refused.
				defaultJavaCharset = System.getProperty("file.encoding", "8859_1");
			}
			catch (SecurityException ex)
			{
				// In case of no permission property the default encoding is obtained from an 
				// InputStreamReader.
				defaultJavaCharset = new InputStreamReader(new EmptyInputStream()).getEncoding(); 
				
				// Fall back if no encoding could be determined.
				if(defaultJavaCharset == null)
					defaultJavaCharset =  "8859_1";
			}
		}
		return defaultJavaCharset;
	}
	/**
	  * Returns the Default MIME character set name.
	  */
	public static String getDefaultMimeCharset()
	{
		if(defaultMimeCharset == null)
			defaultMimeCharset = toMimeCharset(getDefaultJavaCharset());
		return defaultMimeCharset;
	}
	
	/**
	  * Returns the MIME character set name corresponding to a Java character set name.
	  *
	  * This method returns the charset name if no alias is found.
	  */
	public static String toMimeCharset(String javaCharset)
	{
		// The name is upper-cased before lookup, so the table keys must be upper case. A name with
		// no entry is returned unchanged.
		String mimeCharset = (String)getJavaToMimeMap().get(javaCharset.toUpperCase());
		
		if(mimeCharset == null)
		{
			return javaCharset;
		}
		else
		{
			return mimeCharset;
		}
	}
	
	/**
	  * Returns the Java character set name corresponding to a MIME character set name. This method returns
	  * the charset name if no alias is found.
	  */
	public static String toJavaCharset(String mimeCharset)
	{
		// A table entry is either one Java name or a Vector of candidates tried in order.
		Object o = getMimeToJavaMap().get(mimeCharset.toUpperCase());
		String javaCharset = null;
		
		if(o instanceof Vector)
		{
			Vector v = (Vector)o;
			// Try to find a valid converter for this character set.
			byte[] testBuffer = new byte[]{66};
			
			for(int i=0; i<v.size(); i++)
			{
				try
				{
					// Decoding one byte throws UnsupportedEncodingException if this VM lacks the
					// charset. The decoded string is discarded; only the outcome counts.
					new String(testBuffer, (String)v.elementAt(i));
					javaCharset = (String)v.elementAt(i);
					break;
				}
				catch (UnsupportedEncodingException ex){}
			}
		}
		else
		{
			javaCharset = (String)o;
		}
		
		if(javaCharset == null)
		{
			return mimeCharset;
		}
		else
		{
			return javaCharset;
		}
	}
	
	/**
	  * Checks whether a character set is supported or not.
	  */
	public static boolean isSupportedCharset(String charset){
		// The name is upper-cased before lookup, matching the upper-case table keys.
		return getMimeToJavaMap().containsKey(charset.toUpperCase());
	}
}
