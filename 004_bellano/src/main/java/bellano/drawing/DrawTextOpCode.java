/*
 * Holds a text label with its insertion point and optional overscore, underscore and four-point
 * bounds attributes, parsed from an ASCII form and two binary forms and written back in either.
 * prepare computes a world-space bounding box from scaled font metrics and context.lineWidth,
 * which this class uses as a rotation angle in degrees. render culls against the viewport with
 * that box, then either draws the string or, when the graphics font is not larger than
 * context.defaultThickness, paints a brightened rectangle over the text area.
 */
package bellano.drawing;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;

public class DrawTextOpCode extends BoundedOpCode
{
    /**
     * Set through the checked setters or by read; null on a default-constructed instance, which
     * prepare and render check for.
     */
    private Point insertionPoint;
    private String text;
    /**
     * overscore and underscore stay null unless the input carries them, and write uses null to
     * leave them out.
     */
    private int []overscore;
    private int []underscore;
    /**
     * Four corner points from the Bounds attribute or the 0x18 record; null when absent.
     */
    private Point []bounds3;

    public DrawTextOpCode() {}

    public DrawTextOpCode(Point insertionPoint, String text)
        throws IllegalArgumentException
    {
        this.setInsertionPoint(insertionPoint);
        this.setText(text);
    }

    public final void setInsertionPoint(Point p) throws IllegalArgumentException
    {
        if (p == null) {
            throw new IllegalArgumentException("insertionPoint == null"); }
        insertionPoint = p;
    }

    public final void setText(String t) throws IllegalArgumentException
    {
        if (t == null) {
            throw new IllegalArgumentException("text == null"); }
        text = t;
    }

    public void read(DwfTokenReader reader) throws ParseException
    {
        final int firstC = reader.readByte();

        switch (firstC) {
          case 0x28: { // DWF text opcode
              // The '(' has already been consumed, so the next token must be the operator label.
              final String label = reader.readTextToken();

              if (!label.equals("Text")) {
                  throw new ParseException("DrawTextOpCode : unexpected token 'Text'");
              }

              insertionPoint = reader.readPointAscii();

              if (reader.skipWhitespace() == 0) {
                  throw new ParseException("DrawTextOpCode : expected white space(s)");
              }

              text = reader.readString();

              // Each optional attribute has the form "(Label ...)" and must follow whitespace; the
              // loop keeps going while the next non-blank byte is '('.
              int wsCount = reader.skipWhitespace();
              int c = reader.readByte();

              while (c == '(') { // Optional attribute
                  if (wsCount == 0) {
                      throw new ParseException("DrawTextOpCode : expected white space(s)");
                  }

                  final String attrLabel = reader.readTextToken();

                  if (attrLabel.equals("Overscore")) {
                      overscore = readIntArray(reader);
                  }
                  else if (attrLabel.equals("Underscore")) {
                      underscore = readIntArray(reader);
                  }
                  else if (attrLabel.equals("Bounds")) {
                      readBounds(reader);
                  }
                  else {
                      throw new ParseException("DrawTextOpCode : unexpected token '" + attrLabel + "'"); }

                  wsCount = reader.skipWhitespace();
                  c = reader.readByte();
              }
              // The byte that ended the attribute loop is pushed back so expectCloseParen can read
              // it as the closing ')'.
              reader.unreadByte(c);

              reader.expectCloseParen();
            }
            break;

        case 0x18: { // Binary text opcode with attributes
                // 0x18 layout, in this order: point, string, overscore count and values,
                // underscore count and values, then four bound points.
                insertionPoint = reader.readDeltaPoint();
                text = reader.readString();
                overscore = new int[reader.readExtendedByte()];
                for (int i = 0; i < overscore.length; i++) {
                    overscore[i] = reader.readExtendedByte();
                }
                underscore = new int[reader.readExtendedByte()];
                for (int i = 0; i < underscore.length; i++) {
                    underscore[i] = reader.readExtendedByte();
                }
                bounds3 = new Point[4];
                for (int i = 0; i < 4; i++) {
                    bounds3[i] = reader.readDeltaPoint();
                }
            }
            break;

        // 0x78 carries only the point and the string; the attribute fields keep whatever values
        // they had.
        case 0x78: // Binary text opcode
            insertionPoint = reader.readDeltaPoint();
            text = reader.readString();
            break;

        default:
          throw new ParseException("DrawTextOpCode : unexpected token '" + (char) firstC + "'");
        } // case
    }

    public void write(TokenOutputStream writer, int format) throws ParseException
    {
        switch (format) {
        case 0: // ASCII
            writer.writeOperatorStart("Text");
            writer.writeSpacedPoint(insertionPoint);
            writer.writeSpace();
            writer.writeString(text);
            writeIntArray(writer, format, overscore);
            writeIntArray(writer, format, underscore);
            writeBounds(writer, format);
            writer.writeByte(')');
            break;

        case 1: { // binary
                // The attribute form is chosen only when both arrays exist. With just one set,
                // 0x78 is written and both arrays and bounds3 are dropped.
                final int opcode = (overscore == null || underscore == null ? 0x78 : 0x18);

                writer.writeByte(opcode);
                writer.writeDeltaPointChecked(insertionPoint);
                writer.writeFlexibleString(text);
                if (opcode == 0x18) {
                    writeIntArray(writer, format, overscore);
                    writeIntArray(writer, format, underscore);
                    // The 0x18 record has a fixed four-point bounds field, so without bounds3 the
                    // insertion point is written four times.
                    if (bounds3 == null) {
                        for (int i = 0; i < 4; i++) {
                            writer.writeDeltaPointChecked(insertionPoint); }
                    }
                    else {
                        writeBounds(writer, format);
                    }
                }
            }
            break;
        }
    }

    public void prepare(RenderContext context)
    {
        if (insertionPoint == null || text == null || context.font == null) {
            return; }

        final ScaledFontMetrics fm = ScaledFontMetrics.forFont(context.font);

        final int textWidth = fm.stringWidth(text);
        final int textHeight = fm.getHeight();
        final int ascent = fm.getAscent();
        final int descent = fm.getDescent();

        // An angle within 4 degrees of 0 or 360 gives an unrotated box from descent below the
        // baseline to height above that. Insertion (100,50), descent 3, height 12 and width 40
        // give (100,47,140,59).
        if (Math.abs(context.lineWidth) < 4 || Math.abs(360 - context.lineWidth) < 4) {
            // Special case when the angle is close to 0 or 360 degrees
            bounds = new DWFRectangle(insertionPoint.x,
                                      insertionPoint.y - descent,
                                      insertionPoint.x + textWidth,
                                      insertionPoint.y - descent + textHeight);
            return;
        }

        // Degrees to radians.
        double angle = (double) context.lineWidth * 2 * Math.PI / 360;
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);

        // Eight ints holding x,y pairs for the four rotated corners: the baseline start and end
        // moved down by descent, then the top end and top start moved up by ascent. At 90 degrees
        // (cos 0, sin 1) with insertion (x,y), the corners are (x+descent, y), (x+descent,
        // y+width), (x-ascent, y+width) and (x-ascent, y).
        int[] points = new int[8];

        // Corners of the rotated text box
        // Counterclockwise coordinates
        points[2 * 0 + 0] = insertionPoint.x + (int) (descent * sinAngle);
        points[2 * 0 + 1] = insertionPoint.y - (int) (descent * cosAngle);
        points[2 * 1 + 0] = insertionPoint.x + (int) (sinAngle * descent + cosAngle * textWidth);
        points[2 * 1 + 1] = insertionPoint.y + (int) (sinAngle * textWidth - cosAngle * descent);
        points[2 * 2 + 0] = insertionPoint.x + (int) (cosAngle * textWidth - ascent * sinAngle);
        points[2 * 2 + 1] = insertionPoint.y + (int) (sinAngle * textWidth + cosAngle * ascent);
        points[2 * 3 + 0] = insertionPoint.x - (int) (ascent * sinAngle);
        points[2 * 3 + 1] = insertionPoint.y + (int) (ascent * cosAngle);

        // The axis-aligned bounds are the min and max over the four corner xs and ys.
        final int l = Math.min(Math.min(points[2 * 0 + 0], points[2 * 1 + 0]), Math.min(points[2 * 2 + 0], points[2 * 3 + 0]));
        final int r = Math.max(Math.max(points[2 * 0 + 0], points[2 * 1 + 0]), Math.max(points[2 * 2 + 0], points[2 * 3 + 0]));
        final int b = Math.min(Math.min(points[2 * 0 + 1], points[2 * 1 + 1]), Math.min(points[2 * 2 + 1], points[2 * 3 + 1]));
        final int t = Math.max(Math.max(points[2 * 0 + 1], points[2 * 1 + 1]), Math.max(points[2 * 2 + 1], points[2 * 3 + 1]));

        bounds = new DWFRectangle(l, b, r, t);
    }

    public void render(RenderContext context)
    {
        if (!context.visible ||
            (bounds != null && !context.viewport.overlaps(bounds))) {
            return;
        }

        // Empty text, no insertion point, or a font without a positive size draws nothing.
        if (text == null || text.length() <= 0 ||
            insertionPoint == null || context.font == null || context.font.getSize() <= 0) {
            return;
        }

        // Compares the Graphics font size, not context.font, with context.defaultThickness. Only
        // larger fonts, or a non-positive size, are drawn as glyphs.
        final int fontSize = context.graphics.getFont().getSize();
        if (fontSize <= 0 || fontSize > context.defaultThickness) {
            if (Math.abs(context.lineWidth) < 4 || Math.abs(360 - context.lineWidth) < 4) {
                context.graphics.drawString(text,
                                            context.originX + (int) (context.scale * insertionPoint.x),
                                            context.originY - (int) (context.scale * insertionPoint.y));
            }
            else {
                // Text that is not horizontal goes through drawRotatedString with the angle in
                // degrees and the canvas.
                context.graphics.drawRotatedString(text,
                                   context.originX + (int) (context.scale * insertionPoint.x),
                                   context.originY - (int) (context.scale * insertionPoint.y),
                                   context.lineWidth,
                                   context.canvas);
            }
        }
        else { // Replace text with a rectangle
            // Text too small to read is shown as a filled box of its measured extent, in a
            // brighter shade of the current colour.
            final FontMetrics fm = context.graphics.getFontMetrics();
            final int textWidth = fm.stringWidth(text);
            final int descent = fm.getDescent();
            final int ascent = fm.getAscent();

            // The colour is saved and restored after the fill so later opcodes keep drawing in the
            // original colour.
            final Color tmp = context.graphics.getColor();

            context.graphics.setColor(context.graphics.getColor().brighter());

            if (Math.abs(context.lineWidth) < 4 || Math.abs(360 - context.lineWidth) < 4) {
                // fillRect takes the top-left corner, so the top is the screen baseline minus
                // ascent and the height covers ascent plus descent.
                context.graphics.fillRect(context.originX + (int) (context.scale * insertionPoint.x),
                                          context.originY - (int) (context.scale * insertionPoint.y) - ascent,
                                          textWidth,
                                          ascent + descent);
            }
            else {
                context.graphics.fillTextBounds(text,
                                   context.originX + (int) (context.scale * insertionPoint.x),
                                   context.originY - (int) (context.scale * insertionPoint.y),
                                   context.lineWidth);
            }

            context.graphics.setColor(tmp);
        }
    }

    public String toString()
    {
        return "DrawTextOpCode : [Insertion point = " + insertionPoint + " Text = " + text + " ]";
    }

    private int[] readIntArray(DwfTokenReader reader) throws ParseException
    {
        // Parses the value part after the attribute label: whitespace, '(', a count of at least 1,
        // then that many comma-separated values. Given " (2 3,7))" it returns {3, 7}.
        if (reader.skipWhitespace() == 0) {
            throw new ParseException("DrawTextOpCode : expected white space(s)");
        }

        if (reader.readByte() != '(') {
            throw new ParseException("DrawTextOpCode : expected '('"); }

        final int size = reader.readIntAscii();
        if (size < 1) {
            throw new ParseException("DrawTextOpCode : invalid array size " + size); }
        final int[] array = new int[size];
        reader.skipWhitespace();
        array[0] = reader.readIntAscii();

        for (int i = 1; i < array.length; i++) {
            if (reader.readByte() != ',') {
                throw new ParseException("DrawTextOpCode : expected ','"); }
            array[i] = reader.readIntAscii();
        }

        // Two closing parens: one ends the value list and the other ends the whole "(Overscore
        // ...)" attribute, so the caller's loop resumes after it.
        if (reader.readByte() != ')') {
            throw new ParseException("DrawTextOpCode : expected ')'"); }
        if (reader.readByte() != ')') {
            throw new ParseException("DrawTextOpCode : expected ')'"); }

        return array;
    }

    /**
     * Reads four ASCII points, then the ')' that closes the "(Bounds ...)" attribute.
     */
    private void readBounds(DwfTokenReader reader) throws ParseException
    {
        bounds3 = new Point[4];
        for (int i = 0; i < 4; i++) {
            bounds3[i] = reader.readPointAscii(); }
        reader.skipWhitespace();
        if (reader.readByte() != ')') {
            throw new ParseException("DrawTextOpCode : expected ')'"); }
    }

    private void writeIntArray(TokenOutputStream writer, int format, int []array) throws ParseException
    {
        if (array == null) {
            return; }

        switch (format) {
        case 0: // ASCII
            // ASCII form matches readIntArray: newline, tab, then "(Label (n v1,v2,...))", with
            // the label chosen by comparing the array reference with the underscore field.
            writer.writeNewline();
            writer.writeTab();
            writer.writeByte('(');
            writer.writeToken(array == underscore ? "Underscore" : "Overscore");
            writer.writeByte(' ');
            writer.writeByte('(');
            writer.writeInteger(array.length);
            writer.writeByte(' ');
            writer.writeInteger(array[0]);
            for (int i = 1; i < array.length; i++) {
                writer.writeByte(',');
                writer.writeInteger(array[i]); }
            writer.writeByte(')');
            writer.writeByte(')');
            break;

        case 1: // binary
            // Binary form: the count, then each value, as read back by the 0x18 case of read.
            writer.writeByteOrExtended(array.length);
            for (int i = 0; i < array.length; i++) {
                writer.writeByteOrExtended(array[i]); }
            break;
        }
    }

    private void writeBounds(TokenOutputStream writer, int format) throws ParseException
    {
        if (bounds3 == null) {
            return; }

        switch (format) {
        case 0: // ASCII
            // ASCII form "(Bounds p p p p)" on its own line, the layout readBounds accepts.
            writer.writeNewline();
            writer.writeTab();
            writer.writeByte('(');
            writer.writeToken("Bounds");
            for (int i = 0; i < 4; i++) {
                writer.writeSpacedPoint(bounds3[i]); }
            writer.writeByte(')');
            break;

        case 1: // binary
            for (int i = 0; i < 4; i++) {
                writer.writeDeltaPointChecked(bounds3[i]); }
            break;
        }
    }

    public static String[] getTokens()
    {
        final String[] tokens = { "Text" };
        return tokens;
    }

    public static int[] getOpCodes()
    {
        final int[] opCodes = { 0x18, 0x78 };
        return opCodes;
    }
}
