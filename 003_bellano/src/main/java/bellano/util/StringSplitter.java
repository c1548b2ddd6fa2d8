package bellano.util;

import java.util.Vector;

/**
 *	Splits the input string to components.
 */
public class StringSplitter
{
	/**
	 *	Splits the input string to components.
	 *	@param s String to split
	 *	@param c Splitter character
	 *	@return String array of components
	 */
	public static String[] split (String s, char c)
	{
		if (s == null)
			throw new IllegalArgumentException ("s == null");
		
		Vector v = new Vector (1);
		int	start = 0, pos;
		
		// Empty input gives an empty array and a trailing separator adds no empty last part, but
		// adjacent separators do; e.g. "a,,b," gives {"a", "", "b"}.
		while (start < s.length()) {
			pos = s.indexOf (c, start);
			if (pos < 0) {
				v.addElement (s.substring (start));
				break;
			} else {
				v.addElement (s.substring (start, pos));
				start = pos + 1;
			}
		}

		String array[] = new String[v.size()];
		v.copyInto (array);
		return array;
	}
}
