/*
 * Holds the drawing creator string and converts it to and from the "(Creator ...)" text operator.
 * The default is "unknown" until read or setCreator replaces it, and DwfDocument rewrites the
 * value through setCreator before saving.
 */
package bellano.drawing;

public class DefineDrawingCreatorOpCode extends OpCode {
private String creator = "unknown";

public DefineDrawingCreatorOpCode() {
}

/**
 * Constructor.
 * 
 * @param creator
 */
public DefineDrawingCreatorOpCode(String creator) {
    setCreator(creator);
}

/**
 * Sets the creator.
 * 
 * @param creator The creator to set.
 */
public final void setCreator(String creator) {
    this.creator = creator;
}

/**
 * DwfDocument.readOp pushes the leading '(' and the token back before calling read, so parsing
 * starts again from the open parenthesis.
 */
public void read(DwfTokenReader tokReader) throws ParseException {
    if (tokReader.readByte() != '(')
        throw new ParseException("DefineDrawingCreatorOpCode : expected '('");

    // 'Creator' token
    tokReader.expectToken("Creator");

    creator = tokReader.readString();

    tokReader.expectCloseParen();
}

public void write(TokenOutputStream tokWriter, int binary) throws ParseException {
    tokWriter.writeOperatorStart("Creator");

    tokWriter.writeText(creator);

    tokWriter.writeByte(')');
}

public String toString() {
    return "DefineDrawingCreatorOpCode : [Creator: " + creator + " ]";
}

public static String[] getTokens() {
    return new String[] { "Creator" };
}
}
