/*
 * Reads and writes a marker glyph index in one of two forms. The ASCII form is 'G' followed by a
 * decimal integer, and the binary form is opcode 135 followed by an unsigned short.
 */
package bellano.drawing;

public class SetMarkerGlyphOpCode extends OpCode {

	public SetMarkerGlyphOpCode() {
	}

	public void read(DwfTokenReader reader) throws ParseException {
		int op = reader.readByte();
		switch (op) {
			default :
				throw new ParseException((new StringBuffer("SetMarkerGlyphOpCode : unexpected token '")).append((char) op).append("'").toString());
			case 71 : // 'G'
				// Whitespace after 'G' is skipped before the decimal number is read.
				reader.skipWhitespace();
				markerGlyphIndex = reader.readIntAscii();
				break;
			case 135 : // '\207'
				markerGlyphIndex = reader.readUnsignedShort();
				break;
		}
	}

	public void write(TokenOutputStream out, int alternative) throws ParseException {
		switch (alternative) {
			default :
				break;
			case 0 : // '\0'
				out.writeByte(71);
				out.writeByte(32);
				out.writeInteger(markerGlyphIndex);
				break;
			// Alternative 1 pairs with the 135 branch of read, which reads the index back as an
			// unsigned short. Other alternatives write nothing.
			case 1 : // '\001'
				out.writeByte(135);
				out.writeShortUnchecked(markerGlyphIndex);
				break;
		}
	}

	public String toString() {
		return (new StringBuffer("SetMarkerGlyphOpCode : [Marker glyph index = ")).append(markerGlyphIndex).append(" ]").toString();
	}

	public static int[] getOpCodes() {
		return (new int[] {71, 135});
	}

	private int markerGlyphIndex;
}
