package bellano.mail;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Base64 for the SMTP log-in, RFC 2047 encoded words for header text, and the counts that
 * choose a part's transfer encoding.
 */
public class Base64Util {

	public static String encode(byte b[]) {
		return Base64.getEncoder().encodeToString(b);
	}

	/**
	 * Header text in the default MIME charset: ASCII text comes back unchanged.
	 */
	public static String encodeText(String text) {
		return encodeText(text, MimeUtil.getDefaultMimeCharset());
	}

	/**
	 * ASCII text comes back unchanged, other text as one encoded word, =?charset?B?...?=.
	 */
	public static String encodeText(String text, String charset) {
		if (isAscii(text))
			return text;
		try {
			byte b[] = text.getBytes(MimeUtil.toJavaCharset(charset));
			return (new StringBuffer("=?")).append(charset).append("?B?").append(encode(b)).append("?=").toString();
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static boolean isAscii(String text) {
		return countNonAscii(text) == 0;
	}

	public static int countNonAscii(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++)
			if (text.charAt(i) > 127)
				count++;
		return count;
	}

	public static int countNonAsciiBytes(byte b[]) {
		int count = 0;
		for (int i = 0; i < b.length; i++)
			if (b[i] < 0)
				count++;
		return count;
	}
}
