/*
 * Defines the read and write contract that every operator implements; prepare and render default
 * to doing nothing and getBounds to null, which DwfDocument treats as adding no extent.
 */
package bellano.drawing;

/**
 * Base class for all DWF operators.
 */
public abstract class OpCode {
public abstract void read(DwfTokenReader tokReader) throws ParseException;

public abstract void write(TokenOutputStream tokWriter, int binary) throws ParseException;

public void prepare(RenderContext context) {
}

public DWFRectangle getBounds() {
    return null;
}

public void render(RenderContext context) {
}

public static String[] getTokens() {
    return null;
}

public static int[] getOpCodes() {
    return null;
}

public static int[] getExtendedBinaryOpCodes() {
    return null;
}
}
