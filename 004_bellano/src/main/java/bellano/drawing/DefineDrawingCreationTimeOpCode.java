/*
 * Reads and writes the drawing's creation record: an integer time, a description string and an
 * optional GUID that comes last only when present. read checks each separator between the parts.
 * write emits the GUID only when it is non-empty, so a record read without one is written back
 * without one.
 */
package bellano.drawing;

public class DefineDrawingCreationTimeOpCode extends OpCode {
    private String description;
    private int creationTime;
    public String guid;

    public DefineDrawingCreationTimeOpCode() {
        // Both strings start empty, so write can call guid.length() and toString never shows null
        // when only the default constructor ran.
        this.description = "";
        this.guid = "";
    }

    public DefineDrawingCreationTimeOpCode(final int t, final String d, final String g) {
        this.description = "";
        this.guid = "";
        this.setCreationTime(t);
        this.setDescription(d);
        this.setGuid(g);
    }

    public final void setCreationTime(final int t) {
        this.creationTime = t;
    }

    public final void setDescription(final String d) {
        this.description = d;
    }

    public final void setGuid(final String g) {
        this.guid = g;
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        int token = reader.readByte();
        if (token != 40) {
            throw new ParseException("DefineDrawingCreationTimeOpCode : expected '('");
        }
        reader.expectToken("Created");
        this.creationTime = reader.readIntAscii();
        // The time and the description need at least one whitespace character between them; a zero
        // count from skipWhitespace means none was found.
        int ws = reader.skipWhitespace();
        if (ws == 0) {
            throw new ParseException("DefineDrawingCreationTimeOpCode : expected white space(s)");
        }
        this.description = reader.readString();
        ws = reader.skipWhitespace();
        // After the description, a ')' ends the record and leaves the GUID unchanged. Any other
        // byte starts a GUID, which must follow whitespace, and the byte is pushed back so
        // readString sees the GUID's first character.
        token = reader.readByte();
        if (token != 41) {
            if (ws == 0) {
                throw new ParseException("DefineDrawingCreationTimeOpCode : expected white space(s)");
            }
            reader.unreadByte(token);
            this.guid = reader.readString();
            reader.expectCloseParen();
        }
    }

    public void write(final TokenOutputStream out, final int format) throws ParseException {
        out.writeOperatorStart("Created");
        out.writeInteger(this.creationTime);
        out.writeByte(32);
        out.writeText(this.description);
        // The GUID is skipped when empty, which matches read: when read meets ')' straight after
        // the description it leaves the GUID at its default "".
        if (this.guid.length() > 0) {
            out.writeByte(32);
            out.writeText(this.guid);
        }
        out.writeByte(41);
    }

    public String toString() {
        return new StringBuffer("DefineDrawingCreationTimeOpCode : [Created = [ Time = ").append(this.creationTime)
                .append(" Desc = ").append(this.description).append(" GUID = ").append(this.guid).append(" ]]")
                .toString();
    }

    public static String[] getTokens() {
        return new String[] { "Created" };
    }
}
