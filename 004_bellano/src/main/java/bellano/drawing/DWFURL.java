package bellano.drawing;

/**
 * A URL reference in a DWF document, made of an index, an address
 * and an optional name.
 *
 */
public class DWFURL
{

    private int index;
    private String address;
    private String name;

    public DWFURL() {
    }

    public int getIndex() {
        return (index);
    }

    public String getName() {
        return (name);
    }

    public void readOp(DwfTokenReader buffer) throws ParseException
    {
        int oc;

        // '('
        if((oc = buffer.readByte()) != '(') {
            throw new ParseException("DWFURL : expected '('");
        }

        // Ignore white spaces
        buffer.skipWhitespace();

        // Read the index argument
        this.index = buffer.readIntAscii();

        // Ignore white spaces
        if (buffer.skipWhitespace() == 0) {
            // The index and the address must be separated by at least one whitespace character.
            throw new ParseException("DWFURL : expected white space(s)");
        }

        // Read the address argument
        this.address = buffer.readString();

        // Ignore white spaces
        boolean spaces = (buffer.skipWhitespace() != 0);

        // Check if there is a name argument
        if ((oc = buffer.readByte()) != ')') {
            // Put back the next token that was read (maybe the name argument)
            buffer.unreadByte(oc);
        }
        else {
            return;
        }

        // Check for a white space before the name argument
        if (spaces == false) {
            // A name glued to the address, with no space between them, is rejected.
            throw new ParseException("DWFURL : expected white space(s)");
        }

        // Read the name argument
        this.name = buffer.readString();

        // Ignore white spaces
        buffer.skipWhitespace();

        // Check for ')'
        oc = buffer.readByte();
        if (oc != ')') {
            throw new ParseException("DWFURL : expected ')'");
        }
    }

    public void writeOp(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        // address is only set by readOp, so nothing is written for an op that was never read.
        // outputMode is not used.
        if (address != null) {
            buffer.writeByte('(');
            buffer.writeInteger(index);
            // Single spaces separate the fields, as readOp requires, so the output parses back.
            buffer.writeByte(' ');
            buffer.writeString(address);
            if (name != null) {
                buffer.writeByte(' ');
                buffer.writeString(name);
            }
            buffer.writeByte(')');
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("DWFURL : [Index = ");
        buffer.append(index).append(" Address = ").append(address).append(" Name = ").append(name).append(" ]");
        return (buffer.toString());
    }

}
