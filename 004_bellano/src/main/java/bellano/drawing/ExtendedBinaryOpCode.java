/*
 * Holds an extended binary opcode as a raw id plus one int per operand byte, read from a
 * brace-delimited block and written back in the same framing. read consumes the opening brace, a
 * length and the id. When the length is zero it then reads every byte up to the brace that
 * balances the block; otherwise it reads a counted run of bytes. write always emits an explicit
 * length, even for an opcode that was read in zero-length form.
 */
package bellano.drawing;

import java.util.Vector;

public class ExtendedBinaryOpCode extends OpCode {
    private int extendedId;

    private int[] operands;

    public void read(DwfTokenReader reader) throws ParseException {
        int ch = reader.readByte();
        if (ch != '{') {
            throw new ParseException("ExtendedBinaryOpCode : expected '{'");
        }
        int opCodeLength = (int)reader.readInt();

        extendedId = reader.readUnsignedShort();

        // Example: the bytes a { b } } give open 1, then close 1 on the first '}'; the second '}'
        // ends the loop, leaving operands a, {, b, }. The ending brace is consumed but not stored.
        if (opCodeLength == 0) {
            // zero length: read all bytes up to the matching closing brace

            Vector intVector = new Vector(200);
            int open = 0, close = 0;
            int nextByte;
            boolean done = false;

            while (!done) {
                nextByte = reader.readByte();
                if (nextByte == '{') {
                    open++;
                } else if (nextByte == '}') {
                    if (open == close) {
                        done = true;
                        break;
                    } else {
                        close++;
                    }
                }
                // add byte to vector
                intVector.addElement(new Integer(nextByte));
            }

            // convert to array
            operands = new int[intVector.size()];
            for (int i = 0; i < intVector.size(); i++) {
                operands[i] = ((Integer)intVector.elementAt(i)).intValue();
            }
        } else {
            // the length also counts 3 bytes besides the operands
            if (opCodeLength < 3) {
                throw new ParseException("ExtendedBinaryOpCode : invalid length operand");
            }
            // A length of 10 leaves 7 operand bytes to read, followed by the closing brace.
            operands = new int[opCodeLength - 3];

            if (operands.length < reader.readBytes(operands)) {
                throw new ParseException("ExtendedBinaryOpCode : invalid length operand");
            }
            // read the closing curly
            ch = reader.readByte();
            if (ch != '}') {
                throw new ParseException("ExtendedBinaryOpCode : expected '}'");
            }
        }
    }


    public void write(TokenOutputStream writer, int nFormat) throws ParseException {
        writer.writeByte('{');

        if (operands != null) {
            // The written length is the operand count plus 3, so 7 operands give 10; a null
            // operand array writes 3.
            writer.writeSignedInt(operands.length + 3);
            writer.writeShortUnchecked(extendedId);
            writer.writeInts(operands);
        } else {
            writer.writeSignedInt(3);
            writer.writeShortUnchecked(extendedId);
        }
        writer.writeByte('}');

    }
}
