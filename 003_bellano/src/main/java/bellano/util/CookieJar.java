package bellano.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * CommManager: This class represents an HTTP session which keeps the
 * persistent connection between server and client.
 */
public class CookieJar
{
	/**
	 * Holds all cookies in the form of name/value pairs.
	 */
	protected Hashtable cookies = new Hashtable();

	/**
	 * Returns a stored cookie.
	 * @param key The cookie's name.
	 * @return The cookie's value.
	 */
	public String getCookie(String key) throws IllegalArgumentException
	{
		// Returns null for a name never stored.
		if (key == null)
			throw new IllegalArgumentException("key == null");
		return (String) cookies.get(key);
	}

	/**
	 * Stores a cookie.
	 * @param key The cookie's name.
	 * @param value The cookie's value.
	 */
	public void setCookie(String key, String value) throws IllegalArgumentException
	{
		// Same checks as storeCookie, which does the work.
		storeCookie(key, value);
	}

	/**
	 * Stores a cookie.
	 * @param key The cookie's name.
	 * @param value The cookie's value.
	 */
	public void storeCookie(String key, String value) throws IllegalArgumentException
	{
		if (key == null)
			throw new IllegalArgumentException("key == null");

		if (value == null)
			throw new IllegalArgumentException("value == null");

		if (cookies.containsKey(key))
			cookies.remove(key);

		cookies.put(key, value);
	}

	/**
	 * Removes a cookie.
	 * @param key The cookie's name.
	 */
	public void removeCookie(String key) throws IllegalArgumentException
	{
		if (key == null)
			throw new IllegalArgumentException("key == null");

		cookies.remove(key);
	}

	/**
	 * Parses the cookie header sent by the server and stores the cookies.
	 * @param cookie The contents of the header field Set-Cookie.
	 */
	public void parseCookieHeader(String cookie) throws IllegalArgumentException
	{
		if (cookie == null)
			throw new IllegalArgumentException("cookie == null");

		StringTokenizer st;
		StringTokenizer scpair;
		// Semicolons and spaces both split, so a value containing a space is cut there. Attributes
		// such as path=/ are stored as cookies too.
		st = new StringTokenizer(cookie, "; ");
		while (st.hasMoreTokens()) {
			String maycpair = st.nextToken();
			scpair = new StringTokenizer(maycpair, "=");
			// Tokens without exactly two '='-separated parts are skipped, e.g. "secure", "=b" or
			// "a=b=c"; "a==b" still counts as a pair.
			if (scpair.countTokens() == 2) {
				String ckey = scpair.nextToken();
				String cval = scpair.nextToken();
				cookies.put(ckey, cval);
			}
		}
	}
}
