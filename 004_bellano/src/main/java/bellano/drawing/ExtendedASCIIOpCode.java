/*
 * Captures an unrecognised "(Name ...)" operator so it can be written back unchanged: read keeps
 * the token name and the raw bytes up to the matching close parenthesis, and write emits them
 * again after a space.
 */
package bellano.drawing;

import java.util.Vector;

public class ExtendedASCIIOpCode extends OpCode {
private String name;
private int[] codes;

public void read(DwfTokenReader tokReader) throws ParseException {
    if (tokReader.readByte() != '(')
        throw new ParseException("ExtendedASCIIOpCode: missing '('");

    name = tokReader.readTextToken();

    Vector v = new Vector(100);
    int i = 0;
    int j = 0;

    // Collect the bytes up to the matching ')', counting nested parentheses.
    while (true) {
        int ch = tokReader.readByte();

        // Example: for "(Foo a(b)c)" the inner '(' raises i to 1 and its ')' raises j to 1, and
        // both are stored; the last ')' finds i equal to j and ends the loop unstored.
        if (ch != ')')
            if (ch == '(')
                i++;
            else
                ;
        else if (i > j)
            j++;
        else
            break;

        v.addElement(new Integer(ch));
    }

    if (v.size() > 0) {
        codes = new int[v.size()];

        for (int k = 0; k < v.size(); k++)
            codes[k] = ((Integer) v.elementAt(k)).intValue();
    }
}

public void write(TokenOutputStream tokWriter, int binary) throws ParseException {
    tokWriter.writeByte('(');

    tokWriter.writeString(name);
    tokWriter.writeByte(32);

    tokWriter.writeInts(codes);

    tokWriter.writeByte(')');
}
}
