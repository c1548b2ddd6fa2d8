package bellano.drawing;

import java.awt.Point;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * TokenOutputStream class, supporting the token-based workings of
 * functional DWF OpCodes.
 */
public class TokenOutputStream extends FilterOutputStream {

	/** Current graphics position for delta writing ops */

	private Point position = new Point(0, 0);

	/** Constructor */

	public TokenOutputStream(OutputStream out) {
		super(out);
	}

	/** Return the current graphics position. */

	public Point getPosition() {
		// Returns the live Point, not a copy, so later delta writes change what a caller holds.
		return position;
	}

	/** Set the current graphics position */

	public void setPosition(int x, int y) {
		// Delta writers measure from this position, so it must match what the reader tracks.
		position.x = x;
		position.y = y;
	}

	/** Compute the relative position for a given point */

	public Point relativePosition(int x, int y) {
		return new Point(x - position.x, y - position.y);
	}

	/** Write a single byte to the stream. */

	public void writeByte(int b) throws ParseException {
		// Only 0 to 255 is accepted. Range errors and IOExceptions both surface as ParseException.
		try {
			if ((b < 0) || (b > 0xFF))
				throw new ParseException();
			write(b);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a byte array to the stream. */

	public void writeBytes(byte[] b) throws ParseException {
		try {
			out.write(b);
		} catch (IOException e) {
			throw new ParseException("writeBytes");
		}
	}

	/** Write an integer array to the stream. */

	public void writeInts(int[] a) throws ParseException {
		try {
			// Each int is cut to its low 8 bits without a range check.
			byte b[] = new byte[a.length];
			for (int i = 0; i < a.length; i++)
				b[i] = (byte) a[i];
			write(b);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a two-byte integer to the stream. */

	public void writeShort(int h) throws ParseException {
		try {
			// Written little-endian. 0x1234 becomes 34 12, and -1 becomes FF FF.
			if ((h < -0x8000) || (h > 0x7FFF))
				throw new ParseException(Integer.toString(h));
			int h1 = (h & 0x00FF);
			int h2 = ((h >> 8) & 0x00FF);
			write(h1);
			write(h2);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a two-byte integer to the stream without length checking. */

	public void writeShortUnchecked(int h) throws ParseException {
		try {
			// Only the low 16 bits are kept. 70000 (0x11170) is written as 70 11.
			int h1 = (h & 0x00FF);
			int h2 = ((h >> 8) & 0x00FF);
			write(h1);
			write(h2);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a four-byte signed integer to the stream. */

	public void writeSignedInt(long w) throws ParseException {
		try {
			// Written as four little-endian bytes after a signed 32-bit range check.
			if ((w < -0x80000000L) || (w > 0x7FFFFFFFL))
				throw new ParseException();
			int w1 = ((int) w & 0x00FF);
			int w2 = ((int) (w >> 8) & 0x00FF);
			int w3 = ((int) (w >> 16) & 0x00FF);
			int w4 = ((int) (w >> 24) & 0x00FF);
			write(w1);
			write(w2);
			write(w3);
			write(w4);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a four-byte unsigned integer to the stream. */

	public void writeUnsignedInt(long w) throws ParseException {
		try {
			if ((w < 0) || (w > 0xFFFFFFFFL))
				throw new ParseException();
			// Written as four little-endian bytes, low byte first.
			int w1 = ((int) w & 0x00FF);
			int w2 = ((int) (w >> 8) & 0x00FF);
			int w3 = ((int) (w >> 16) & 0x00FF);
			int w4 = ((int) (w >> 24) & 0x00FF);
			write(w1);
			write(w2);
			write(w3);
			write(w4);
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write an integer to the stream in ASCII decimal format. */

	public void writeInteger(int i) throws ParseException {
		try{
			Integer integer = new Integer(i);
			write(toAsciiBytes(integer.toString()));
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a hex byte value to the stream. */

	public void writeHexByte(byte b) throws ParseException {
		// Maps a negative byte onto 0 to 255, so -1 is written as "FF".
		writeHex(b < 0 ? 256 + (int) b : (int) b);
	}

	/** Write a hex value to the stream. */

	public void writeHex(int h) throws ParseException {
		try {
			if ((h < 0) || (h > 0xFF))
				throw new ParseException();
			// Two upper-case hex digits, high nibble first; 0x3C becomes "3C".
			int h1 = ((h >> 4) & 0x0F);
			int h2 = (h & 0x0F);
			write((h1 >= 0 && h1 <= 9) ? (int) ((char)('0' + h1)) :
				(int) ((char) ('A' + h1 - 10)));
			write((h2 >= 0 && h2 <= 9) ? (int) ((char)('0' + h2)) :
				(int)((char) ('A' + h2 - 10)));
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a float to the stream in ASCII format. */

	public void writeFloat(float f) throws ParseException {
		try {
			Float floater = new Float(f);

			write(toAsciiBytes(floater.toString()));
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Write a String to the stream, quoted or hex-encoded as needed. */

	public void writeString(String str) throws ParseException {
			try {
				// An empty string becomes ''. ASCII is quoted and escaped only when needsQuoting
				// says so. Other text is written in double quotes as four hex digits per char,
				// high byte first, so 'é' becomes "00E9".
				if (str.length() == 0) {
						write('\'');
						write('\'');
				} else if (isAscii(str)) {
						if (needsQuoting(str)) {
								write('\'');
								write(toAsciiBytes(escapeString(str)));
								write('\'');
						} else {
								write(toAsciiBytes(str));
						}
				} else {
						write('\"');
						char stringChars[] = new char[str.length()];
						str.getChars(0, str.length(), stringChars, 0);
						for (int i = 0; i < stringChars.length; i++) {
								writeHex((stringChars[i] >> 8) & 0x00FF);
								writeHex(stringChars[i] & 0x00FF);
						}
						write('\"');						
				}
			} catch (IOException e) {
				throw new ParseException();
			}
	}

	/** Write a flexible string to the stream. */

	public void writeFlexibleString(String str) throws ParseException {
			int i;

			try {
				// Non-ASCII text is written as '{', a 4-byte length in chars, each char as two
				// little-endian bytes, then '}'.
				if (str.length() == 0 || isAscii(str)) {
					writeQuoted(str);
				} else {
					write('{');
					writeSignedInt(str.length());
					for (i = 0; i < str.length(); i++) {
						writeShortUnchecked(str.charAt(i));
					}
					write('}');
				}
			} catch (IOException e) {
				throw new ParseException();
			}
	}

	/** Write a token to the stream. */

	public void writeToken(String str) throws ParseException {
			try {
				if (isAscii(str))
					write(toAsciiBytes(str));
				else
					throw new ParseException();
			} catch (IOException e) {
				throw new ParseException();
			}
	}

	/** Write a raw String to the stream. */

	public void writeRaw(String str) throws ParseException {
			try {
				// There is no quoting or escaping. Chars outside ISO-8859-1 cannot be encoded
				// one-to-one.
				write(toAsciiBytes(str));
			} catch (IOException e) {
				throw new ParseException();
			}
	}

	/** Write a Text string to the stream. */

	public void writeText(String str) throws ParseException {
			// Unlike writeString, ASCII text is always quoted, even without special characters.
			if (str.length() == 0 || isAscii(str))
				writeQuoted(str);
			else
				writeUnicode(str);
	}

	/** Write a quoted string to the stream. */

	public void writeQuoted(String str) throws ParseException {
			try {
				if (str.length() == 0) {
					write('\'');
					write('\'');
					return;
				}
				if (isAscii(str)) {
					write('\'');
					write(toAsciiBytes(escapeString(str)));
					write('\'');
				} else
					throw new ParseException();
			} catch (IOException e) {
				throw new ParseException();
			}
	}

	/** Write a unicode string to the stream. */

	public void writeUnicode(String str) throws ParseException {
			try {
				write('\"');
				char[] stringChars = new char[str.length()];
				str.getChars(0, str.length(), stringChars, 0);
				for (int i = 0; i < stringChars.length; i++) {
					writeHex((stringChars[i] >> 8) & 0x00FF);
					writeHex(stringChars[i] & 0x00FF);
				}
				write('\"');						
			} catch (IOException e) {
					throw new ParseException();
			}
	}

	/** Write a blank space to the stream. */

	public void writeSpace() throws ParseException {
		try {
			write((int) ' ');
		} catch (IOException e) {
			throw new ParseException("writeSpace");
		}
	}

	/** Write a tab character to the stream. */

	public void writeTab() throws ParseException {
		try {
			write((int) '\t');
		} catch (IOException e) {
			throw new ParseException("writeTab");
		}
	}

	/** Write tab characters to the stream. */

	public void writeTabs(int count) throws ParseException {
		try {
			for (int i = 0; i < count; i++)
				write((int) '\t');
		} catch (IOException e) {
			throw new ParseException("writeTabs");
		}
	}

	/** Write an ASCII newline character to the stream. */

	public void writeNewline() throws ParseException {
		try {
			// Line ends are written as CR followed by LF.
			write((int) '\r');
			write((int) '\n');
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Writes out an operator with a string parameter */

	public void writeOperatorWithString(String token, String param) throws ParseException {
		writeSpace();
		writeByte('(');
		writeToken(token);
		writeByte(' ');
		writeString(param);
		writeByte(')');
	}

	/** Writes out an operator with a text parameter */

	public void writeOperatorWithText(String token, String param) throws ParseException {
		writeSpace();
		writeByte('(');
		writeToken(token);
		writeByte(' ');
		writeText(param);
		writeByte(')');
	}

	/** Writes out an operator with an int parameter */

	public void writeOperatorWithInt(String token, int param) throws ParseException {
		writeSpace();
		writeByte('(');
		writeToken(token);
		writeByte(' ');
		writeInteger(param);
		writeByte(')');
	}

	/** Writes out a byte-or-extended opcode value. */

	public void writeByteOrExtended(int i) throws ParseException {
		// Values above 255 are written as a zero byte then i-256 in two little-endian bytes. For
		// example, 300 becomes 00 2C 00.
		if (i > 255) {
			writeByte(0);
			writeShortUnchecked(i - 256);
		} else {
			writeByte(i);
		}
	}

        /** Write a space-padded point to the stream. */

        public void writeSpacedPoint(Point point) throws ParseException {
			try {
			  write((int) ' ');
			  writeInteger(point.x);
			  write((int) ',');
			  writeInteger(point.y);
		    } catch (IOException e) {
				throw new ParseException();
			}
        }

	/** Write a point at position deltas to the stream. */

	public void writeDeltaPointChecked(Point point) throws ParseException {
		// Uses 32-bit deltas, and like writeDeltaPoint it moves the position to the written point.
		writeSignedInt(point.x - position.x);
		writeSignedInt(point.y - position.y);
		position.x = point.x;
		position.y = point.y;
	}

	/** Write a point at position deltas to the stream. */

	public void writeDeltaPoint(Point point) throws ParseException {
		writeShort(point.x - position.x);
		writeShort(point.y - position.y);
		position.x = point.x;
		position.y = point.y;
	}

	/** Returns true if all points can be written as short deltas */

	public boolean pointsMatchDeltas(Point firstPoint, int numPoints, int[] xArray, int[] yArray) {
		// With a null firstPoint, the first delta is measured from the first point itself. The
		// stream position is not consulted.
		int lastX = (firstPoint == null) ? xArray[0] : firstPoint.x;
		int lastY = (firstPoint == null) ? yArray[0] : firstPoint.y;
		for (int i = 0; i < numPoints; i++) {
			if (!fitsInShort(xArray[i] - lastX) || !fitsInShort(yArray[i] - lastY)) {
				return false;
			}
			lastX = xArray[i];
			lastY = yArray[i];
		}
		return true;
	}

	/** Writes a list of points to the TokenOutputStream. */

	public void writePointList(int vertices, int[] x, int[] y) throws ParseException {
		try {
			for (int i = 0; i < vertices; i++) {
				// A line break and two tabs come before every fourth point (i = 3, 7, ...).
				if ((i & 3) == 3) {
					writeNewline();
					writeTabs(2);
				}
	
				out.write(' ');
				writeInteger(x[i]);
				out.write(',');
				writeInteger(y[i]);
			}
		} catch (IOException e) {
			throw new ParseException();
		}
	}

	/** Writes a signed int list with position deltas */

	public void writeDeltaPoints(int vertices, int xarr[], int yarr[]) throws ParseException {
		for (int i = 0; i < vertices; i++) {
			writeSignedInt(xarr[i] - position.x);
			writeSignedInt(yarr[i] - position.y);
			position.x = xarr[i];
			position.y = yarr[i];
		}
	}

	/** Writes a short list with position deltas */

	public void writeDeltaPointList(int vertices, int xarr[], int yarr[]) throws ParseException {
		for (int i = 0; i < vertices; i++) {
			writeShort(xarr[i] - position.x);
			writeShort(yarr[i] - position.y);
			position.x = xarr[i];
			position.y = yarr[i];
		}
	}

	/** Write an operator-with-parameter(s) opening clause. */

	public void writeOperatorStart(String token) throws ParseException {
		writeByte('(');
		writeToken(token);
		writeByte(' ');
	}

	/** Returns a byte array containing the bytes corresponding to each
		character in the given string. */

	static public byte[] toAsciiBytes(String unicodeString) throws ParseException {
                try {
            // ISO-8859-1 gives one byte per char.
            return unicodeString.getBytes("8859_1");
                } catch (UnsupportedEncodingException e) {
            throw new ParseException("unicodeStringToAscii");
                }
	}

	/** Returns true if the string only contains 7-bit ASCII characters */

	public static boolean isAscii(String str) {
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) > 0x007F)
				return false;
		return true;
	}

	/** Returns true if the string requires quoting */

	public static boolean needsQuoting(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// These are the characters that would end or split an unquoted token.
			if (Character.isWhitespace(c) ||
				c == '(' || c == ')' ||
				c == '{' || c == '}' ||
				c == '\\' || c == '\'')
				return true;
		}
		return false;
	}

	/** Returns true if the given int is within the range of a signed short */

	public static boolean fitsInShort(int i) {
		if (i < -0x8000 || i > 0x7FFF)
			return false;
		return true;
	}

	/** Returns a string with backslash constructs inserted as appropriate */

	public static String escapeString(String in) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			// Only backslash and single quote are escaped, since the text goes inside single
			// quotes.
			if (c == '\\')
				buf.append("\\\\");
			else if (c == '\'')
				buf.append("\\\'");
			else
				buf.append(c);
		}
		return buf.toString();
	}
}
