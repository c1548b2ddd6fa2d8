/*
 * Reads and writes the drawing author as a parenthesised "Author" operator that holds one string.
 * read checks the opening '(' and the keyword before it reads the string and the closing
 * parenthesis. write starts the operator, emits the string and then closes it with byte 41.
 */
package bellano.drawing;

public class DefineDrawingAuthorOpCode extends OpCode {
    private String author;

    public DefineDrawingAuthorOpCode() {
        // Starts empty, so an opcode that has not been read writes and prints an empty author
        // instead of null.
        this.author = "";
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        int token = reader.readByte();
        if (token != 40) {
            throw new ParseException("DefineDrawingAuthorOpCode : expected '('");
        }
        reader.expectToken("Author");
        this.author = reader.readString();
        reader.expectCloseParen();
    }

    public void write(final TokenOutputStream out, final int format) throws ParseException {
        out.writeOperatorStart("Author");
        out.writeString(this.author);
        out.writeByte(41);
    }

    public String toString() {
        return new StringBuffer("DefineDrawingAuthorOpCode : [author = ").append(this.author).append(" ]").toString();
    }

    public static String[] getTokens() {
        return new String[] { "Author" };
    }
}
