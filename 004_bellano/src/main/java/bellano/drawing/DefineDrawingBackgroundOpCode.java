/*
 * Parses and writes the Background operator: an opening paren, the word Background, an ASCII color
 * and a closing paren. The color is kept in a single DwfColor that read fills in place.
 */
package bellano.drawing;

/**
 * The Background OpCode defines the background color of the drawing.
 *
 */
public class DefineDrawingBackgroundOpCode extends OpCode
{

    private DwfColor background;

    public DefineDrawingBackgroundOpCode() {
        // Until read runs, the background is a color with all four components zero.
        background = new DwfColor(0x00, 0x00, 0x00, 0x00);
    }

    public final DwfColor getBackground() {
        return (background);
    }

    public void read(DwfTokenReader buffer) throws ParseException
    {
        if(buffer.readByte() != '(') {
            throw new ParseException("DefineDrawingBackgroundOpCode : expected '('");
        }

        String t = buffer.readTextToken();
        if(t.equals("Background") == false) {
            throw new ParseException("DefineDrawingBackgroundOpCode : expected 'Background'");
        }

        background.readColorAscii(buffer);

        buffer.expectCloseParen();
    }

    public void write(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        buffer.writeOperatorStart("Background");
        background.writeColorAscii(buffer);

        buffer.writeByte(')');
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("DefineDrawingBackgroundOpCode : [Background = ");
        buffer.append(background).append(" ]");
        return (buffer.toString());
    }

    /**
     * Lists the text token this operator matches, the same word that read checks and write emits.
     */
    public static String[] getTokens()
    {
        return (new String[] {"Background"});
    }

}
