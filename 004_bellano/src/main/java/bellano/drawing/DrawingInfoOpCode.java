package bellano.drawing;

import java.util.Vector;

public class DrawingInfoOpCode extends OpCode {

    private Vector nestedOpCodes;

    /** Constructor
    */
    public DrawingInfoOpCode() {
        super();
        nestedOpCodes = new Vector();
    }


    /** Get vector containing nested op-codes.
        @return vector of nested opcodes
    */
    public final Vector getNestedOpCodes() {
        return nestedOpCodes;
    }


    /** Read this opcode from the token reader.
        @param reader token reader
        @exception ParseException on parse errors
    */
    public void read(DwfTokenReader reader) throws ParseException {
        //parse the DrawingInfo block
        int ch = reader.readByte();
        if (ch != '(') {
            throw new ParseException("DefineDrawingInformationBlockOpCode : expected '('");
        }
        reader.expectToken("DrawingInfo");

        OpCode opcode;

        for (ch = reader.readByte(); ch != ')'; ch = reader.readByte()) {
            reader.unreadByte(ch);
            opcode = DwfDocument.readOp(reader);

            //add to vector
            if (opcode != null) {
                nestedOpCodes.addElement(opcode);
            }

            reader.skipWhitespace();
        }
    }


    /** Write this opcode to the token writer.
        @param writer token writer
        @param nFormat output format
        @exception ParseException on write errors
    */
    public void write(TokenOutputStream writer, int nFormat) throws ParseException {
        writer.writeOperatorStart("DrawingInfo");

        for (int n = 0; n < nestedOpCodes.size(); n++) {
            writer.writeNewline();
            writer.writeTabs(2);
            ((OpCode)nestedOpCodes.elementAt(n)).write(writer, nFormat);
        }

        writer.writeByte(')');
    }


    /** Make a string representation.
        @return display string
    */
    public String toString() {

        String strOutput = "DefineDrawingInformationBlockOpCode : [Nested OpCodes : ";

        for (int i = 0; i < nestedOpCodes.size(); i++) {
            strOutput += " " + nestedOpCodes.elementAt(i).toString();
        }

        strOutput += " ]";

        return strOutput;
    }


    /** Get array of tokens handled by this opcode.
    */
    static public String[] getTokens() {
        return new String[]{"DrawingInfo"};
    }

}
