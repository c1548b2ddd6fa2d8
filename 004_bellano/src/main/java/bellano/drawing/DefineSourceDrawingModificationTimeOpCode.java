/*
 * Reads and writes the ASCII "SourceModified" record: an integer time, a description string and an
 * optional guid string, all inside parentheses. read expects the opening '(' as its first byte,
 * and write emits the same layout whatever format value it gets.
 */
package bellano.drawing;

public class DefineSourceDrawingModificationTimeOpCode extends OpCode
{
    private int modificationTime;
    private String description = "";
    public String guid = "";

    public void read(DwfTokenReader reader) throws ParseException
    {
        if (reader.readByte() != '(') {
            throw new ParseException("DefineSourceDrawingModificationTimeOpCode : expected '('"); }

        reader.expectToken("SourceModified");

        modificationTime = reader.readIntAscii();

        if (reader.skipWhitespace() == 0) {
            throw new ParseException("DefineSourceDrawingModificationTimeOpCode : expected white space(s)");
        }

        description = reader.readString();

        // Whitespace is counted before the next byte is examined, because a ')' may follow the
        // description directly but a guid must be separated from it.
        final int wsCount = reader.skipWhitespace();
        final int c = reader.readByte();

        if (c == ')') { // No optional guid
            return;
        }

        if (wsCount == 0) {
            throw new ParseException("DefineSourceDrawingModificationTimeOpCode : expected white space(s)");
        }
        // Puts the guid's first byte back so readString sees the whole value.
        reader.unreadByte(c);

        guid = reader.readString();

        reader.skipWhitespace();
        if (reader.readByte() != ')') {
            throw new ParseException("DefineSourceDrawingModificationTimeOpCode : expected ')'");
        }
    }

    public void write(TokenOutputStream writer, int format) throws ParseException
    {
        writer.writeOperatorStart("SourceModified");
        writer.writeInteger(modificationTime);
        writer.writeByte(' ');
        writer.writeText(description);
        // An empty guid is left out, and read accepts that as the form without a guid.
        if (guid.length() > 0) {
            writer.writeByte(' ');
            writer.writeText(guid);
        }
        writer.writeByte(')');
    }

    public String toString()
    {
        return "DefineSourceDrawingModificationTimeOpCode : [" +
            "SourceModified = [" +
                "Time = " + modificationTime +
                " Desc = " + description +
                " GUID = " + guid +
            " ]";
    }

    public static String[] getTokens()
    {
        final String[] tokens = { "SourceModified" };
        return tokens;
    }
}
