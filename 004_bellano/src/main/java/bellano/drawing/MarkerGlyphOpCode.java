/*
 * Defines a marker glyph: an index, an origin point, a unit size and a list of nested opcodes, in
 * either an ASCII parenthesised form or a binary brace form. read picks the form from the first
 * byte and hands each nested opcode to DwfDocument.readOp, dropping null results, so nested glyph
 * content is parsed by the same dispatcher as the rest of the document. write picks the form from
 * nFormat, 0 for ASCII and 1 for binary, and passes that format on to every nested opcode; any
 * other value writes nothing.
 */
package bellano.drawing;

import java.awt.Point;
import java.util.Vector;

public class MarkerGlyphOpCode extends OpCode {
    private int index;
    /**
     * Starts at (0, 0) so write and toString have an origin before any read.
     */
    private Point origin = new Point(0, 0);
    private int unitSize;

    private Vector nestedOpCodes = new Vector(10);


    public void read(DwfTokenReader reader) throws ParseException {
        int ch = reader.readByte();

        switch (ch) {
        case '(':
            reader.expectToken("Glyph");
            index = reader.readIntAscii();

            origin = reader.readPointAscii();

            if (reader.skipWhitespace() == 0) {
                throw new ParseException("DefineMarkerGlyphOpCode : expected white space(s)");
            }

            unitSize = reader.readIntAscii();

            // nested opcode list begins with open paren
            reader.skipWhitespace();

            // After the unit size, the nested list needs its own '('. The loop below stops at the
            // ')' that closes that list, and expectCloseParen then takes the one that closes the
            // Glyph operator.
            ch = reader.readByte();
            if (ch != '(') {
                throw new ParseException("DefineMarkerGlyphOpCode : expected '('");
            }

            // read nested opcodes
            OpCode opcode;

            while ((ch = reader.readByte()) != ')') {
                reader.unreadByte(ch);
                opcode = DwfDocument.readOp(reader);

                // add to vector
                if (opcode != null) {
                    nestedOpCodes.addElement(opcode);
                }

                reader.skipWhitespace();
            }

            // parse trailing ')' ...
            reader.expectCloseParen();
            break;
        case '{':
            // The length read here is discarded; instead, nested opcodes are read until a '}' byte
            // is met, and that byte is consumed.
            reader.readInt();
            int extendedId = reader.readUnsignedShort();
            // Only extended id 3 is accepted in binary form, which is the id that write emits.
            if (extendedId != 0x03) {
                throw new ParseException("DefineMarkerGlyphOpCode : expected extended binary opcode '" + extendedId + "'");
            }
            index = reader.readUnsignedShort();
            origin = new Point((int)reader.readInt(), (int)reader.readInt());
            unitSize = (int)reader.readUnsignedInt();

            // read nested opcodes
            while ((ch = reader.readByte()) != '}') {
                reader.unreadByte(ch);
                opcode = DwfDocument.readOp(reader);

                // add to vector
                if (opcode != null) {
                    nestedOpCodes.addElement(opcode);
                }

                reader.skipWhitespace();
            }
            break;
        default:
            throw new ParseException("DefineMarkerGlyphOpCode : unexpected token '" + (char)ch + "'");
        }
    }


    public void write(TokenOutputStream writer, int nFormat) throws ParseException {
        switch (nFormat) {
        case 0: // ASCII
            writer.writeOperatorStart("Glyph");
            writer.writeInteger(index);
            writer.writeSpacedPoint(origin);
            writer.writeByte(' ');
            writer.writeInteger(unitSize);

            // nested opcode list begins with open paren
            writer.writeNewline();
            writer.writeByte('(');

            for (int n = 0; n < nestedOpCodes.size(); n++) {
                writer.writeNewline();
                writer.writeTab();
                ((OpCode)nestedOpCodes.elementAt(n)).write(writer, nFormat);
            }
            // Two closing parens are written: the first ends the nested list opened above, the
            // second ends the Glyph operator.
            writer.writeByte(')');
            writer.writeByte(')');
            break;
        case 1: //binary
            writer.writeByte('{');
            // Binary form writes a length of zero, which read ignores, and ends the block with '}'
            // after the nested opcodes.
            writer.writeSignedInt(0);
            writer.writeShortUnchecked(0x03);
            writer.writeShortUnchecked(index);
            writer.writeSignedInt(origin.x );
            writer.writeSignedInt(origin.y );
            writer.writeUnsignedInt(unitSize);

            // write nested opcodes
            for (int n = 0; n < nestedOpCodes.size(); n++) {
                ((OpCode)nestedOpCodes.elementAt(n)).write(writer, nFormat);
            }

            writer.writeByte('}');
            break;
        }

    }


    public String toString() {
        String strOutput = "DefineMarkerGlyphOpCode : [Index = " + index
                + " Origin = " + origin + " UnitSize = " + unitSize
                + " Nested OpCodes : ";

        for (int i = 0; i < nestedOpCodes.size(); i++) {
            strOutput += " " + nestedOpCodes.elementAt(i).toString();
        }

        strOutput += " ]";

        return strOutput;
    }


    /** Get array of tokens handled by this opcode.
    */
    static public String[] getTokens() {
        return new String[]{"Glyph"};
    }

}
