/*
 * Reads and writes the Description operator, a parenthesised string attached to the drawing, and
 * holds it in one field that read overwrites.
 */
package bellano.drawing;

/**
 * The DWFDefineDrawingDescriptionOpCode is used to attach a string description to a drawing.
 *
 */
public class DefineDrawingDescriptionOpCode extends OpCode
{

    private String description;

    public DefineDrawingDescriptionOpCode()
    {
        // write emits this placeholder when no description has been read.
        description = "unknown";
    }


    public void read(DwfTokenReader buffer) throws ParseException
    {
        if(buffer.readByte() != '(') {
            throw new ParseException("DefineDrawingDescriptionOpCode : expected '('");
        }

        buffer.expectToken("Description");

        // The string follows the keyword directly, and the operator must end with a closing paren
        // right after it.
        this.description = buffer.readString();

        buffer.expectCloseParen();
    }

    public void write(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        buffer.writeOperatorStart("Description");
        buffer.writeString(description);
        buffer.writeByte(')');
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("DefineDrawingDescriptionOpCode : [Description = ");
        buffer.append(description).append(" ]");
        return (buffer.toString());
    }

    public static String[] getTokens()
    {
        return (new String[] {"Description"});
    }

}
