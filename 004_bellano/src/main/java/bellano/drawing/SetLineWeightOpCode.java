/*
 * Reads and writes the line weight operator, either as the one-byte 0x17 binary form followed by
 * an integer or as the "(LineWeight n)" text form.
 */
package bellano.drawing;

public class SetLineWeightOpCode extends OpCode {
private int lineWeight;

public void read(DwfTokenReader tokReader) throws ParseException {
    // The leading byte, pushed back by DwfDocument.readOp, selects the form; any other byte fails
    // the parse.
    int ch = tokReader.readByte();

    switch (ch) {
        case 0x17:
            lineWeight = (int) tokReader.readInt();
            break;
        case '(':
            // SetLineWeight
            tokReader.expectToken("LineWeight");

            lineWeight = tokReader.readIntAscii();

            tokReader.expectCloseParen();

            break;
        default:
            throw new ParseException("SetLineWeightOpCode : unexpected token '" + (char) ch + "'");
    }
}

public void write(TokenOutputStream tokWriter, int binary) throws ParseException {
    // binary 0 writes the text form and 1 writes the binary form; any other value writes nothing
    // for this operator.
    switch (binary) {
        case 0:
            tokWriter.writeOperatorStart("LineWeight");
            tokWriter.writeInteger(lineWeight);
            tokWriter.writeByte(')');
            break;
        case 1:
            tokWriter.writeByte(0x17);
            tokWriter.writeSignedInt(lineWeight);
            break;
    }
}

public String toString() {
    return "SetLineWeightOpCode : [Weight = " + lineWeight + " ]";
}

public static String[] getTokens() {
    return new String[] { "LineWeight" };
}

public static int[] getOpCodes() {
    return new int[] { 0x17 };
}
}
