package bellano.mail;

/**
 * Turns the text of the mail protocols into bytes, one byte per character.
 */
public class AsciiUtility {

	/**
	 * Each character gives its low eight bits, so ASCII and ISO-8859-1 text keep their codes.
	 */
	public static byte[] getBytes(String s) {
		byte b[] = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		return b;
	}
}
