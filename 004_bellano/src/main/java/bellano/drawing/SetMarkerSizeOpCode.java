/*
 * Carries a single marker size value, read and written either in the ASCII 0x53 form with a
 * decimal integer or in the 0x13 binary form with an unsigned int.
 */
package bellano.drawing;

public class SetMarkerSizeOpCode extends OpCode
{
    private int markerSize;

    public void read(DwfTokenReader reader) throws ParseException
    {
        final int firstC = reader.readByte();

        switch (firstC) {
          case 0x53: // DWF token opcode
              // Whitespace after the opcode byte is optional in this form.
              reader.skipWhitespace();
              markerSize = reader.readIntAscii();
          return;

          case 0x13: // Binary opcode
              // The cast to int keeps the low 32 bits, so sizes above Integer.MAX_VALUE become
              // negative.
              markerSize = (int) reader.readUnsignedInt();
          return;

          default:
            throw new ParseException("SetMarkerSizeOpCode : unexpected token '" + (char) firstC + "'");
        } // case
    }

    public void write(TokenOutputStream writer, int format) throws ParseException
    {
        switch (format) {
          case 0: // ASCII
            writer.writeByte(0x53);
            writer.writeByte(' ');
            writer.writeInteger(markerSize);
          return;

          case 1: // binary
            writer.writeByte(0x13);
            writer.writeUnsignedInt(markerSize);
          return;
        } // switch
    }

    public String toString()
    {
        return "SetMarkerSizeOpCode : [Size = " + markerSize + " ]";
    }

    public static int[] getOpCodes()
    {
        final int[] opCodes = { 0x53, 0x13 };
        return opCodes;
    }
}
