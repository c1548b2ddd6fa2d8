/*
 * Sets whether the render context fills shapes. The flag is stored as a single byte: 70 for on and
 * 102 for off. render copies it into the context.
 */
package bellano.drawing;

public class SetFillModeOpCode extends OpCode {
    /**
     * False by default, so a new opcode with no setter call writes byte 102.
     */
    private boolean fillMode;

    public SetFillModeOpCode() {
    }

    public SetFillModeOpCode(final boolean f) {
        this.setFillMode(f);
    }

    public final void setFillMode(final boolean f) {
        this.fillMode = f;
    }

    public void read(final DwfTokenReader reader) throws ParseException {
        final int token = reader.readByte();
        switch (token) {
            case 102: {
                this.fillMode = false;
                break;
            }
            case 70: {
                this.fillMode = true;
                break;
            }
            default: {
                throw new ParseException(new StringBuffer("SetFillModeOpCode : unexpected token '").append((char) token)
                        .append("'").toString());
            }
        }
    }

    public void write(final TokenOutputStream out, final int format) throws ParseException {
        // A tab comes before the flag byte, and the format argument is not consulted, so every
        // format produces the same output.
        out.writeTab();
        out.writeByte(this.fillMode ? 70 : 102);
    }

    public void render(final RenderContext cxt) {
        cxt.filled = this.fillMode;
    }

    public String toString() {
        return new StringBuffer("SetFillModeOpCode : [ ").append(this.fillMode ? "ON" : "OFF").append(" ]")
                .toString();
    }

    public static int[] getOpCodes() {
        return new int[] { 70, 102 };
    }
}
