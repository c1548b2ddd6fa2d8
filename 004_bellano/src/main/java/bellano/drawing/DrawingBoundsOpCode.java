package bellano.drawing;

public class DrawingBoundsOpCode extends OpCode {

    private DWFRectangle bounds;

    /** Constructor
    */
    public DrawingBoundsOpCode() {
        super();
    }


    /** Get the bounds of this specification as a DWFRectangle object.
        @return DWFRectangle
    */
    public final DWFRectangle getBounds() {
        return bounds;
    }


    /** Read this opcode from the token reader.
        @param reader token reader
        @exception ParseException on parse errors
    */
    public void read(DwfTokenReader reader) throws ParseException {
        //parse the bounds coordinates...
        int ch = reader.readByte();
        if (ch != '(') {
            throw new ParseException("DefineDrawingBoundsOpCode : expected '('");
        }
        reader.expectToken("Bounds");

        int nX1 = reader.readIntAscii();

        ch = reader.readByte();
        if (ch != ',') {
            throw new ParseException("DefineDrawingBoundsOpCode : expected ','");
        }

        int nY1 = reader.readIntAscii();
        if (reader.skipWhitespace() == 0) {
            throw new ParseException("DefineDrawingBoundsOpCode : expected white space(s)");
        }
        int nX2 = reader.readIntAscii();

        ch = reader.readByte();
        if (ch != ',') {
            throw new ParseException("DefineDrawingBoundsOpCode : expected ','");
        }

        int nY2 = reader.readIntAscii();

        this.bounds = new DWFRectangle(nX1, nY1, nX2, nY2);

        //parse trailing ')' ...
        reader.expectCloseParen();
    }


    /** Write this opcode to the token writer.
        @param writer token writer
        @param nFormat output format
        @exception ParseException on write errors
    */
    public void write(TokenOutputStream writer, int nFormat) throws ParseException {
        writer.writeOperatorStart("Bounds");
        writer.writeInteger(bounds.minX);
        writer.writeByte(',');
        writer.writeInteger(bounds.minY);
        writer.writeByte(' ');
        writer.writeInteger(bounds.maxX);
        writer.writeByte(',');
        writer.writeInteger(bounds.maxY);
        writer.writeByte(')');

    }


    /** Make string representation.
        @return display string
    */
    public String toString() {
        return "DefineDrawingBoundsOpCode : [Bounds = [X1 = " + bounds.minX
                + " Y1 = " + bounds.minY + " X2 = " + bounds.maxX
                + " Y2 = " + bounds.maxY + " ]";
    }


    /** Get array of tokens handled by this opcode.
    */
    static public String[] getTokens() {
        return new String[]{"Bounds"};
    }

}
