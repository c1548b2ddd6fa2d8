/*
 * Holds a color palette and moves it between the two stream forms: a binary block tagged with
 * extended code 1 and closed by '}', or an ASCII "ColorMap" operator holding compact colors.
 * ColorMap2 reads and writes the individual colors; this class only supplies the framing around
 * them. render turns the palette into AWT colors and installs it as the context's brush.
 */
package bellano.drawing;

import java.awt.Color;

public class SetColorMapOpCode extends OpCode {
    /**
     * Null until it is set or read; while it is null, write and render do nothing.
     */
    protected ColorMap2 colorMap;

    public SetColorMapOpCode() {
    }

    public SetColorMapOpCode(final ColorMap2 colorMap) {
        this.setColorMap(colorMap);
    }

    public final ColorMap2 getColorMap() {
        return this.colorMap;
    }

    public final void setColorMap(final ColorMap2 colorMap) {
        this.colorMap = colorMap;
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        final int opCode = reader.readByte();
        // The first byte chooses the form: 123 starts the binary block, 40 starts the ASCII
        // operator, and any other byte is an error.
        switch (opCode) {
            case 123: {
                // The block length is read and discarded, because the contents are parsed by their
                // structure and not by this count.
                reader.readInt();
                final int code = reader.readUnsignedShort();
                // Only extended code 1 is accepted; any other code raises an error and is not
                // skipped.
                if (code == 1) {
                    this.colorMap = new ColorMap2();
                    this.colorMap.readColors(reader);
                    final int bracket = reader.readByte();
                    if (bracket != 125) {
                        throw new ParseException("SetColorMapOpCode : expected '}'");
                    }
                    break;
                } else {
                    throw new ParseException(new StringBuffer("SetColorMapOpCode : expected extended opcode '").append(1)
                            .append("'").toString());
                }
            }
            case 40: {
                reader.expectToken("ColorMap");
                this.colorMap = new ColorMap2();
                this.colorMap.readCompactColors(reader);
                reader.expectCloseParen();
                break;
            }
            default: {
                throw new ParseException(new StringBuffer("SetColorMapOpCode : unexpected token '").append((char) opCode)
                        .append("'").toString());
            }
        }
    }

    public void write(final TokenOutputStream out, final int format) throws ParseException {
        if (this.colorMap != null) {
            // Format 0 writes ASCII and format 1 writes binary; any other format value writes
            // nothing.
            switch (format) {
                case 0: {
                    out.writeOperatorStart("ColorMap");
                    this.colorMap.writeCompactColors(out);
                    out.writeByte(41);
                    break;
                }
                case 1: {
                    out.writeByte(123);
                    // The length is 3, plus 4 for each color, plus 1. With 16 colors that is 3 +
                    // 64 + 1 = 68.
                    out.writeSignedInt(3 + 4 * this.colorMap.getColorCount() + 1);
                    out.writeShortUnchecked(1);
                    this.colorMap.writeColors(out);
                    out.writeByte(125);
                    break;
                }
            }
        }
    }

    public void render(final RenderContext cxt) {
        if (this.colorMap != null) {
            // The array is sized by getColorCount, so getColors must return at least that many
            // entries.
            final Color[] colorMap = new Color[this.colorMap.getColorCount()];
            final DwfColor[] colors = this.colorMap.getColors();
            for (int i = 0; i < colorMap.length; ++i) {
                colorMap[i] = colors[i].toColor();
            }
            cxt.brush = new ColorMap(colorMap);
        }
    }

    public String toString() {
        return new StringBuffer("SetColorMapOpCode : [ColorMap = ").append(this.colorMap).append(" ]").toString();
    }

    public static String[] getTokens() {
        return new String[] { "ColorMap" };
    }

    public static int[] getExtendedBinaryOpCodes() {
        return new int[] { 1 };
    }
}
