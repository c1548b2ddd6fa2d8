/*
 * Parses and writes a "(NamedView x1,y1 x2,y2 name)" operator, storing the two corner points as a
 * DWFRectangle and the view name as a string. write always produces the text form, whatever binary
 * is.
 */
package bellano.drawing;

import java.awt.Point;

public class NamedViewOpCode extends OpCode {
private DWFRectangle viewBounds = new DWFRectangle();
private String viewName = "";

public void read(DwfTokenReader tokReader) throws ParseException {
    if (tokReader.readByte() != '(')
        throw new ParseException("DefineNamedViewOpCode : expected '('");

    if (!tokReader.readTextToken().equals("NamedView"))
        throw new ParseException("DefineNamedViewOpCode : expected 'NamedView'");

    Point p1 = tokReader.readPointAscii();
    Point p2 = tokReader.readPointAscii();

    viewBounds = new DWFRectangle(p1.x, p1.y, p2.x, p2.y);

    // At least one whitespace byte must separate the second point from the name; a count of zero
    // fails the parse.
    if (tokReader.skipWhitespace() == 0)
        throw new ParseException("DefineNamedViewOpCode : expected white space(s)");

    viewName = tokReader.readString();

    tokReader.expectCloseParen();
}

/**
 * Emits the corners as "minX,minY maxX,maxY" followed by the name, with single spaces between the
 * parts.
 */
public void write(TokenOutputStream tokWriter, int binary) throws ParseException {
    tokWriter.writeOperatorStart("NamedView");
    tokWriter.writeInteger(viewBounds.minX);
    tokWriter.writeByte(',');
    tokWriter.writeInteger(viewBounds.minY);
    tokWriter.writeByte(' ');
    tokWriter.writeInteger(viewBounds.maxX);
    tokWriter.writeByte(',');
    tokWriter.writeInteger(viewBounds.maxY);
    tokWriter.writeByte(' ');
    tokWriter.writeString(viewName);
    tokWriter.writeByte(')');
}

public String toString() {
    return "DefineNamedViewOpCode : [View = [X1 = " + viewBounds.minX + " Y1 = " + viewBounds.minY + " X2 = "
            + viewBounds.maxX + " Y2 = " + viewBounds.maxY + " ], Name = " + viewName + " ]";
}

public static String[] getTokens() {
    return new String[] { "NamedView" };
}
}
