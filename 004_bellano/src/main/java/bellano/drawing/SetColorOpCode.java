/*
 * Reads, writes and applies the current drawing color. read accepts four encodings, chosen by the
 * first byte: byte 3 followed by four raw component bytes, 'c' with an index byte, 'C' with an
 * ASCII color, and the parenthesised Color form. write picks the encoding by whether the color is
 * indexed. render stores the resolved color in the context and sets it on the context's Graphics.
 */
package bellano.drawing;

/**
 * The Color opcode sets the current drawing color.
 *
 */
public class SetColorOpCode extends OpCode
{

    /**
     * Null until it is set or read; write and render do nothing while it is null.
     */
    private DwfColor color;

    public SetColorOpCode()
    {
    }

    public SetColorOpCode(DwfColor color)
    {
        setColor(color);
    }

    public final DwfColor getColor() {
        return(color);
    }

    public final void setColor(DwfColor color) {
        this.color = color;
    }

    public void read(DwfTokenReader buffer) throws ParseException
    {
        int oc = buffer.readByte();
        switch (oc) {
            case 3:
                // Java evaluates arguments left to right, so the four bytes map to red, green,
                // blue and alpha in stream order, the same order write emits for non-indexed
                // colors.
                this.color = new DwfColor(buffer.readByte(), buffer.readByte(), buffer.readByte(), buffer.readByte());
                break;
            case 'c':
                // A single byte builds an indexed color, which is resolved against the context
                // brush at render time.
                this.color = new DwfColor(buffer.readByte());
                break;
            case 'C':
                this.color = new DwfColor(0);
                this.color.readColorAscii(buffer);
                break;
            case '(':
                String t = buffer.readTextToken();
                if (t.equals("Color") == false) {
                    throw new ParseException("SetColorOpCode : expected 'Color'");
                }
                this.color = new DwfColor(0);
                this.color.readColorAscii(buffer);
                oc = buffer.readByte();
                if (oc != ')') {
                    throw new ParseException("SetColorOpCode : expected ')'");
                }
                break;
            default:
                throw new ParseException("SetColorOpCode : unexpected token '" + (char) oc + "'");
        }
    }

    public void write(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        if (this.color == null) {
            return;
        }

        switch (outputMode) {
            case 1: // binary
                // Indexed colors take two bytes, 'c' plus the index; others take five, byte 3 plus
                // the four components.
                if (color.isIndexed()) {
                    buffer.writeByte('c');
                    buffer.writeByte(color.getIndex());
                }
                else {
                    buffer.writeByte(3);
                    buffer.writeByte(color.getRed());
                    buffer.writeByte(color.getGreen());
                    buffer.writeByte(color.getBlue());
                    buffer.writeByte(color.getAlpha());
                }
                break;
            case 0: // ASCII
                if (color.isIndexed()) {
                    buffer.writeTab();
                    buffer.writeByte('C');
                    color.writeColorAscii(buffer);
                }
                else {
                    buffer.writeByte('(');
                    buffer.writeToken("Color");
                    color.writeColorAscii(buffer);
                    buffer.writeByte(')');
                }
                break;
        }
    }

    public void render(RenderContext context)
    {
        if (this.color == null) {
            return;
        }
        // An indexed color needs a brush to resolve; without one, the previous context color stays
        // in effect.
        if (color.isIndexed()) {
            if (context.brush != null) {
                context.color = context.brush.getColor(color.getIndex());
                context.graphics.setColor(context.color);
            }
        }
        else {
            context.color = color.toColor();
            context.graphics.setColor(context.color);
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("SetColorOpCode : [Color = ");
        buffer.append(this.color).append(" ]");
        return (buffer.toString());
    }

    public static String[] getTokens()
    {
        return (new String[] {"Color"});
    }

    public static int[] getOpCodes()
    {
        return (new int[] {'C', 'c', 3});
    }

}
