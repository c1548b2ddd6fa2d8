/*
 * Sets the current drawing point to an absolute x and y. Reading or writing the binary form also
 * updates the stream's own current position. This keeps the reader and the writer tracking the
 * same position that the opcode sets.
 */
package bellano.drawing;

import java.awt.Point;

public class SetCurrentPointOpCode extends OpCode {
    private int pointX;
    private int pointY;

    public SetCurrentPointOpCode() {
    }

    public SetCurrentPointOpCode(final Point p) {
        this.setPoint(p);
    }

    public SetCurrentPointOpCode(final int x, final int y) {
        this.setPoint(x, y);
    }

    public final void setPoint(final Point p) {
        // A null point is rejected with a message that names the argument, instead of failing
        // later on p.x.
        if (p == null) {
            throw new IllegalArgumentException("p == null");
        }
        this.pointX = p.x;
        this.pointY = p.y;
    }

    public final void setPoint(final int x, final int y) {
        this.pointX = x;
        this.pointY = y;
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        final int token = reader.readByte();
        // Only byte 79 is accepted, and two integers for x and y follow it.
        switch (token) {
            case 79: {
                this.pointX = (int) reader.readInt();
                this.pointY = (int) reader.readInt();
                // The reader's position is updated right after the two values are parsed, the same
                // step write takes on the output stream, so reading and writing stay in step.
                reader.setPosition(this.pointX, this.pointY);
                break;
            }
            default: {
                throw new ParseException(new StringBuffer("SetCurrentPointOpCode : unexpected token '")
                        .append((char) token).append("'").toString());
            }
        }
    }

    public void write(final TokenOutputStream stream, final int format) throws ParseException {
        // Only format 1 is handled here; for any other format nothing is written and the stream
        // position is not changed.
        switch (format) {
            case 1: {
                stream.writeByte(79);
                stream.writeSignedInt(this.pointX);
                stream.writeSignedInt(this.pointY);
                stream.setPosition(this.pointX, this.pointY);
                break;
            }
        }
    }

    public String toString() {
        return new StringBuffer("SetCurrentPointOpCode : [x = ").append(this.pointX).append(" y = ").append(this.pointY)
                .append(" ]").toString();
    }

    public static int[] getOpCodes() {
        return new int[] { 79 };
    }
}
