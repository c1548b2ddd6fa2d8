/*
 * Selects the stroke style: either a numbered predefined pattern, given by number or by one of the
 * 17 names, or a dash pattern with its own dash and gap lengths. read fills patternNumber, and for
 * DashPattern also dashes and gaps, setting dashed. write emits the matching form, and render
 * passes the pattern to the graphics object. Predefined numbers are 1-based indexes into
 * patternNames and patternStyles, so the two tables must stay aligned.
 */
package bellano.drawing;

import java.util.Vector;

public class SetLinePatternOpCode extends OpCode
{
    /**
     * Index i holds the name for pattern number i + 1, so "Solid" is 1 and "Sparse_Dot" is 17.
     */
    private static final String[] patternNames =
   { "Solid",                       "Dashed",
     "Dotted",                      "Dash_Dot",
     "Short_Dash",                  "Medium_Dash",
     "Long_Dash",                   "Short_Dash_X2",
     "Medium_Dash_X2",              "Long_Dash_X2",
     "Medium_Dash_Long_Dash",       "Medium_Dash_Short_Dash_Short_Dash",
     "Long_Dash_Short_Dash",        "Long_Dash_Dot_Dot",
     "Long_Dash_Dot",               "Medium_Dash_Dot_Short_Dash_Dot",
     "Sparse_Dot" };

    // Styles in the same order as patternNames
    private static final OperandPattern[] patternStyles = {
        OperandPattern.NO_OPERANDS,          OperandPattern.PAIR_4_2,
        OperandPattern.PAIR_1_3,             OperandPattern.QUAD_4_3_1_3,
        OperandPattern.PAIR_2_2,             OperandPattern.PAIR_4_2_ALT,
        OperandPattern.PAIR_8_2,             OperandPattern.QUAD_2_2_2_4,
        OperandPattern.QUAD_4_2_4_4,         OperandPattern.QUAD_8_2_8_4,
        OperandPattern.QUAD_4_2_8_2,         OperandPattern.SIX_4_2_2_2_2_2,
        OperandPattern.QUAD_8_2_2_2,         OperandPattern.SIX_8_3_1_3_1_3,
        OperandPattern.QUAD_8_3_1_3,         OperandPattern.OCT_4_3_1_3_2_3_1_3,
        OperandPattern.PAIR_1_5,
    };

    /**
     * Set to true when a DashPattern record is read; it selects the DashPattern output and the
     * context table lookup in render.
     */
    private boolean dashed;
    /**
     * For dash patterns this number is also the key into the context's pattern table.
     */
    private int patternNumber = 1;
    /**
     * dashes and gaps pair up by index: one dash length followed by one gap length.
     */
    private int[] dashes = new int[0];
    private int[] gaps = new int[0];

    public SetLinePatternOpCode()
    {
    }

    public SetLinePatternOpCode(int patternNumber)
    {
        this.setPatternNumber(patternNumber);
    }

    public void setPatternNumber(int number)
    {
        patternNumber = number;
    }

    public void read(DwfTokenReader reader) throws ParseException
    {
        final int firstC = reader.readByte();

        switch (firstC) {
          case 0x28: {
                final String label = reader.readTextToken();
                if (label.equals("LinePattern")) {
                    dashed = false;
                    // Read a Line Pattern opcode
                    if (reader.skipWhitespace() == 0) {
                        throw new ParseException("SetLinePatternOpCode : expected token white space(s)");
                    }
                    final int c = reader.readByte();
                    // A leading digit means a numeric pattern; anything else is read by readString
                    // and mapped to its 1-based number. The byte is pushed back in both branches
                    // so the whole value is read again.
                    if (DwfTokenReader.isDigit(c)) { // Number
                        reader.unreadByte(c);
                        patternNumber = reader.readIntAscii();
                    }
                    else { // String
                        reader.unreadByte(c);
                        final String name = reader.readString();

                        // Unknown names are rejected here, so patternNumberOf never returns -1 on
                        // this path.
                        if (!isPatternName(name)) {
                            throw new ParseException("SetLinePatternOpCode : unexpected token '" + name + "'"); }

                        patternNumber = patternNumberOf(name);
                    }

                    reader.expectCloseParen();
                }
                else if (label.equals("DashPattern")) {
                    dashed = true;
                    if (reader.skipWhitespace() == 0) {
                        throw new ParseException("SetLinePatternOpCode : expected token white space(s)");
                    }
                    // DashPattern body: the number, then "dash,gap" pairs separated by whitespace
                    // or commas, up to ')'. "(DashPattern 5 10,4 2,4)" gives dashes {10,2} and
                    // gaps {4,4}.
                    patternNumber  = reader.readIntAscii();
                    reader.skipWhitespace();

                    final Vector dashesVector = new Vector(5);
                    final Vector gapsVector = new Vector(5);

                    for (;;) {
                        final int c = reader.readByte();

                        if (c == ')') {
                            break; }

                        // A comma between pairs is skipped; any other byte starts the next dash
                        // value and is pushed back.
                        if (c != ',') {
                            reader.unreadByte(c); }

                        dashesVector.addElement(new Integer(reader.readIntAscii()));
                        if (reader.readByte() != ',') {
                            throw new ParseException("SetLinePatternOpCode : expected ','"); }
                        gapsVector.addElement(new Integer(reader.readIntAscii()));
                        reader.skipWhitespace();
                    }

                    dashes = new int[dashesVector.size()];
                    // gaps is sized from dashesVector; each pass adds to both vectors, so their
                    // sizes match.
                    gaps = new int[dashesVector.size()];
                    for (int j = 0; j < dashesVector.size(); j++) {
                        dashes[j] = ((Integer) dashesVector.elementAt(j)).intValue();
                        gaps[j] = ((Integer) gapsVector.elementAt(j)).intValue();
                    }
                }
                else {
                    throw new ParseException("SetLinePatternOpCode : unexpected token '" + label + "'");
                }
            }
            break;

        case 0xCC:
            // Binary: one byte gives the number, and 0 means an unsigned short follows, stored
            // plus 0x100, so a short of 5 gives 261.
            patternNumber = reader.readByte();
            if (patternNumber == 0) {
                patternNumber = reader.readUnsignedShort() + 0x100; }
            break;

        default:
          throw new ParseException("SetLinePatternOpCode : unexpected token '" + (char) firstC + "'");
        } // case
    }

    public void write(TokenOutputStream writer, int format) throws ParseException
    {
        // The DashPattern form is written whatever the format, and the pairs are left out if
        // either array is empty.
        if (dashed) {
            writer.writeOperatorStart("DashPattern");
            writer.writeInteger(patternNumber);
            if (dashes.length != 0 && gaps.length != 0) {
                writer.writeByte(' ');
                for (int i = 0; i < dashes.length; i++) {
                    if (i != 0) {
                        writer.writeByte(' '); }
                    writer.writeInteger(dashes[i]);
                    writer.writeByte(',');
                    writer.writeInteger(gaps[i]);
                }
            }
            writer.writeByte(')');
        }
        else {
            switch (format) {
            case 0: // ASCII
                writer.writeOperatorStart("LinePattern");
                // Numbers 1 to 17 are written as their names and others as plain integers; read
                // accepts both.
                if (patternNumber >= 1 && patternNumber <= patternNames.length) {
                    writer.writeString(patternNames[patternNumber - 1]);
                    writer.writeByte(')');
                }
                else {
                    writer.writeInteger(patternNumber);
                    writer.writeByte(')');
                }
                break;

            case 1: // binary
                writer.writeByte(0xCC);
                writer.writeByteOrExtended(patternNumber);
                break;
            }
        }
    }

    public void render(RenderContext context)
    {
        if (dashed) {
            // A dash pattern is stored in the context under its number once. A later record with
            // the same number uses the stored entry, not its own dashes.
            if (!context.hasEntry(patternNumber)) {
                context.addEntry(patternNumber, new OperandPattern(dashes, gaps)); }
            try {
                context.graphics.setPattern(context.getEntry(patternNumber)); }
            catch (ParseException e) {}
            context.graphics.setScaleDashes(true);
            // Dash lengths are scaled by context.scale times context.offsetX divided by 100.
            context.graphics.setDashScale(context.scale * context.offsetX / 100.0);
        }
        else {
            context.graphics.setScaleDashes(false);

            // Numbers outside 1 to 17 leave the current pattern as it is, though dash scaling has
            // already been turned off.
            if (patternNumber < 1 || patternNumber > 17) {
                return; }

            context.graphics.setPattern(patternStyles[patternNumber - 1]);
        }
    }

    public String toString()
    {
        return "Set Line Pattern opcode : [Pattern number = " + patternNumber + " ]";
    }

    private static boolean isPatternName(String name)
    {
        for (int i = 0; i < patternNames.length; i++) {
            if (name.equals(patternNames[i])) {
                return true; }
        }

        return false;
    }

    private static int patternNumberOf(String name)
    {
        for (int i = 0; i < patternNames.length; i++) {
            if (name.equals(patternNames[i])) {
                return i + 1; }
        }

        return -1;
    }

    public static String[] getTokens()
    {
        final String[] tokens = { "LinePattern", "DashPattern" };
        return tokens;
    }

    public static int[] getOpCodes()
    {
        final int[] opCodes = { 0xCC };
        return opCodes;
    }
}
