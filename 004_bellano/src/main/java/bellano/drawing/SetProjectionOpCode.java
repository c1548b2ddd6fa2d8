/*
 * Reads and writes the "(Projection mode)" text operator, mapping the mode names normal, stretch
 * and chop to the values 0, 1 and 2 through two parallel arrays. Only the text form exists, so
 * write ignores binary.
 */
package bellano.drawing;

public class SetProjectionOpCode extends OpCode {
/**
 * Entries at the same index pair a name with its value, so both arrays must stay the same length
 * and order.
 */
private static final String[] projectionNames = { "normal", "stretch", "chop" };
private static final int[] projectionValues = { 0, 1, 2 };
private int projection = 0;

public void read(DwfTokenReader tokReader) throws ParseException {
    int ch = tokReader.readByte();

    switch (ch) {
        case '(':
            String s;

            // SetProjection
            tokReader.expectToken("Projection");

            s = tokReader.readString();

            // Unknown names fail the parse here, so toProjectionValue's fallback is not reached
            // from read; for example "stretch" yields 1.
            if (isProjectionName(s)) {
                projection = toProjectionValue(s);
            } else
                throw new ParseException("SetProjectionOpCode : unexpected token '" + s + "'");

            tokReader.expectCloseParen();
            break;
        default:
            throw new ParseException("SetProjectionOpCode : unexpected token '" + (char) ch + "'");
    }
}

public void write(TokenOutputStream tokWriter, int binary) throws ParseException {
    tokWriter.writeOperatorStart("Projection");

    tokWriter.writeString(toProjectionName(projection));

    tokWriter.writeByte(')');
}

public String toString() {
    return "SetProjectionOpCode : [Projection mode = " + toProjectionName(projection) + " ]";
}

private static boolean isProjectionName(String lineCapName) {
    for (int i = 0; i < projectionNames.length; i++) {
        if (lineCapName.equals(projectionNames[i]))
            return true;
    }

    return false;
}

private static int toProjectionValue(String lineCapName) {
    for (int i = 0; i < projectionNames.length; i++) {
        if (lineCapName.equals(projectionNames[i]))
            return projectionValues[i];
    }

    return projectionValues[0];
}

/**
 * A value outside the table maps to "normal", so write never emits an unknown name; a value of 5
 * would be written as normal.
 */
private static String toProjectionName(int lineCapValue) {
    for (int i = 0; i < projectionValues.length; i++) {
        if (lineCapValue == projectionValues[i])
            return projectionNames[i];
    }

    return projectionNames[0];
}

public static String[] getTokens() {
    return new String[] { "Projection" };
}
}
