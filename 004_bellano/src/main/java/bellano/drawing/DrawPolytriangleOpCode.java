/*
 * Holds a triangle strip as parallel x and y arrays, parsed from one ASCII and two binary
 * encodings and written back in either format. prepare stores the bounding box of all points.
 * render uses that box to skip strips outside the viewport, then draws one triangle for each point
 * after the second.
 */
package bellano.drawing;

import java.awt.Point;

public class DrawPolytriangleOpCode extends BoundedOpCode
{
    /**
     * xs and ys are allocated together with the same length; index i of both is one vertex.
     */
    private int[] xs;
    private int[] ys;

    public void read(DwfTokenReader reader) throws ParseException
    {
        final int firstC = reader.readByte();

        switch (firstC) {
          case 0x54: { // DWF token opcode
                if (reader.skipWhitespace() == 0) {
                    throw new ParseException("DrawPolytriangleOpCode : expected white space(s)");
                }
                // ASCII form: whitespace, the count, then that many points.
                final int pointCount = reader.readIntAscii();
                if (pointCount < 0) {
                    throw new ParseException("DrawPolytriangleOpCode : invalid point count " + pointCount);
                }
                xs = new int[pointCount];
                ys = new int[pointCount];
                reader.readPointListAscii(pointCount, xs, ys);
            }
            break;

        case 0x14: { // Binary opcode with relative points
                // The count comes from readExtendedByte, and the points are read as relative,
                // unlike the delta list under 0x74.
                final int pointCount = reader.readExtendedByte();
                xs = new int[pointCount];
                ys = new int[pointCount];
                reader.readPointListRelative(pointCount, xs, ys);
            }
            break;

        case 0x74: { // Binary opcode
                final int pointCount = reader.readExtendedByte();
                xs = new int[pointCount];
                ys = new int[pointCount];
                reader.readPointListDelta(pointCount, xs, ys);
            }
            break;

        default:
          throw new ParseException("DrawPolytriangleOpCode : unexpected token '" + (char) firstC + "'");
        } // case
    }

    public void write(TokenOutputStream writer, int format) throws ParseException
    {
        switch (format) {
        case 0: // ASCII
            writer.writeByte(0x54);
            writer.writeByte(' ');
            writer.writeInteger(xs.length);
            writer.writePointList(xs.length, xs, ys);
            break;

        case 1: { // binary
                // An empty or missing list writes nothing in binary, not even the opcode.
                if (xs == null || xs.length == 0) {
                    break; }

                final boolean isRelative =
                    writer.pointsMatchDeltas(null, xs.length, xs, ys);
                final Point pos = writer.getPosition();

                // For the relative encoding, if the first point's offset from the writer's current
                // position does not fit a short, a SetCurrentPointOpCode for xs[0], ys[0] is
                // written first.
                if (isRelative) {
                    if (!TokenOutputStream.fitsInShort(pos.x - xs[0]) ||
                        !TokenOutputStream.fitsInShort(pos.y - ys[0])) {
                        new SetCurrentPointOpCode(xs[0], ys[0]).write(writer, format); }
                }

                // 0x14 marks the relative list and 0x74 the delta list, matching the two binary
                // cases in read.
                final int opCode = (isRelative ? 0x14 : 0x74);
                writer.writeByte(opCode);
                writer.writeByteOrExtended(xs.length);

                if (isRelative) {
                    writer.writeDeltaPointList(xs.length, xs, ys);
                }
                else {
                    writer.writeDeltaPoints(xs.length, xs, ys); }
            }
            break;
        }
    }

    public void prepare(RenderContext context)
    {
        if (xs == null) {
            return; }

        bounds = computeBounds(xs.length, xs, ys);
    }

    public void render(RenderContext context)
    {
        // bounds stays null until prepare runs on a non-null list, and without it no culling
        // happens.
        if (!context.visible ||
            (bounds != null && !context.viewport.overlaps(bounds))) {
            return;
        }

        // A strip needs three points; with fewer nothing is drawn.
        if (xs == null || xs.length <= 2) {
            return; }

        final int[] tmpXs = new int[3];
        final int[] tmpYs = new int[3];

        // World to screen: scale, then offset from the origin; y is subtracted because screen y
        // grows downward. Each product is truncated to int.
        tmpXs[0] = context.originX + (int) (context.scale * xs[0]);
        tmpYs[0] = context.originY - (int) (context.scale * ys[0]);
        tmpXs[1] = context.originX + (int) (context.scale * xs[1]);
        tmpYs[1] = context.originY - (int) (context.scale * ys[1]);

        // Sliding window over the strip: with 5 points the triangles are (0,1,2), (1,2,3) and
        // (2,3,4). After each draw the last two vertices shift down, so only the newest point
        // needs converting.
        for (int i = 2; i < xs.length; i++) {
            tmpXs[2] = context.originX + (int) (context.scale * xs[i]);
            tmpYs[2] = context.originY - (int) (context.scale * ys[i]);

            // context.filled chooses fillPolygon or drawPolygon for each triangle.
            if (context.filled) {
                context.graphics.fillPolygon(tmpXs, tmpYs, 3);
            }
            else {
                context.graphics.drawPolygon(tmpXs, tmpYs, 3);
            }

            tmpXs[0] = tmpXs[1];
            tmpYs[0] = tmpYs[1];
            tmpXs[1] = tmpXs[2];
            tmpYs[1] = tmpYs[2];
        }
    }

    public String toString()
    {
        final StringBuffer sb = new StringBuffer("DrawPolytriangleOpCode : [Points = ");

        if (xs != null) {
            for (int i = 0; i < xs.length; i++) {
                sb.append("< X = ");
                sb.append(xs[i]);
                sb.append(" Y = ");
                sb.append(ys[i]);
                sb.append(" > ");
            }
            sb.append(" ]");
        }
        else {
            sb.append(" null ]");
        }

        return sb.toString();
    }

    public static int[] getOpCodes()
    {
        final int[] opCodes = { 0x54, 0x74, 0x14 };
        return opCodes;
    }
}
