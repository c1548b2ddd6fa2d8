package bellano.drawing;

public class SourceFilenameOpCode extends OpCode {

    private String fileName = "";

    /** Constructor
    */
    public SourceFilenameOpCode() {
        super();
    }


    /** Read this opcode from the token reader.
        @param reader token reader
        @exception ParseException on parse errors
    */
    public void read(DwfTokenReader reader) throws ParseException {
        //parse the file name...
        int ch = reader.readByte();
        if (ch != '(') {
            throw new ParseException("DefineSourceDrawingFilenameOpCode : expected '('");
        }
        reader.expectToken("SourceFilename");

        fileName = reader.readString();

        reader.expectCloseParen();
    }


    /** Write this opcode to the token writer.
        @param writer token writer
        @param nFormat output format
        @exception ParseException on write errors
    */
    public void write(TokenOutputStream writer, int nFormat) throws ParseException {
        writer.writeOperatorStart("SourceFilename");
        writer.writeString(fileName);
        writer.writeByte(')');

    }


    /** Make a displayable string.
        @return display string
    */
    public String toString() {
        String strOutput = "DefineSourceDrawingFilenameOpCode : [FileName = " + fileName + " ]";

        return strOutput;
    }


    /** Get array of tokens handled by this opcode.
    */
    static public String[] getTokens() {
        return new String[]{"SourceFilename"};
    }

}
