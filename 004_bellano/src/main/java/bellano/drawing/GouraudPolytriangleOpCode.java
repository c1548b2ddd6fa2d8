/*
 * Reads and writes one Gouraud-shaded triangle strip in three encodings: a text operator, a binary
 * form with short deltas (byte 7) and a binary form with 32-bit deltas ('g'). Each vertex has one
 * colour at the same index in a parallel array. The vertex count on the wire is two more than the
 * number of stored vertices. After read or direct assignment, prepare computes the bounds, which
 * render needs before it draws anything. In binary writes, each delta is taken from the stream's
 * shared current position, and writing a point moves that position on.
 */
package bellano.drawing;

import java.awt.Point;
import java.util.Vector;

/***************************************************************************
*  GouraudPolytriangleOpCode class                                         *
***************************************************************************/

public class GouraudPolytriangleOpCode extends BoundedOpCode {
        /**
         * Both arrays start empty so that write, prepare and toString still work when no points
         * were read. The count on the wire is always the array length plus 2.
         */
        public Point[] vertices = new Point[0];
        public DwfColor[] colors = new DwfColor[0];

        /**
         * The first byte picks the encoding; each case reads the wire count, then vertCount - 2
         * vertex/colour pairs. For example, a count of 5 gives arrays of length 3. A count of 2 or
         * less reads no pairs and leaves both arrays as they were.
         */
        public void read(DwfTokenReader in) throws ParseException {
                int op = in.readByte();
                switch (op) {
                // Short-delta binary form: the count is an extended byte, and each pair is a
                // relative point followed by a 32-bit packed colour.
                case 7:
                        int vertCount = in.readExtendedByte();
                        if (vertCount > 2) {
                                vertices = new Point[vertCount - 2];
                                colors = new DwfColor[vertCount - 2];
                        }
                        for (int i = 0; i < vertCount - 2; i++) {
                                vertices[i] = in.readRelativePoint();
                                colors[i] = new DwfColor(in.readUnsignedInt());
                        }
                        break;
                // The text form collects pairs into Vectors before copying them into arrays, then
                // requires the closing parenthesis.
                case (int) '(':
                        in.expectToken("Gouraud");
                        vertCount = in.readIntAscii();
                        Vector readVertices = new Vector();
                        Vector readColors = new Vector();
                        for (int i = 0; i < vertCount - 2; i++) {
                                readVertices.addElement(in.readPointAscii());
                                readColors.addElement(DwfColor.readRgba(in));
                        }
                        if (vertCount > 2) {
                                vertices = new Point[readVertices.size()];
                                colors = new DwfColor[readColors.size()];
                                readVertices.copyInto(vertices);
                                readColors.copyInto(colors);
                        }
                        in.expectCloseParen();
                        break;
                // Same layout as case 7, but points are read as full delta points.
                case (int) 'g':
                        vertCount = in.readExtendedByte();
                        if (vertCount > 2) {
                                vertices = new Point[vertCount - 2];
                                colors = new DwfColor[vertCount - 2];
                        }
                        for (int i = 0; i < vertCount - 2; i++) {
                                vertices[i] = in.readDeltaPoint();
                                colors[i] = new DwfColor(in.readUnsignedInt());
                        }
                        break;
                default:
                        throw new ParseException("DrawGouraudPolytriangeOpCode : unexpected token '" + (char) op + "'");
                }
        }

        /**
         * The text operator name that selects this opcode, paired with the binary opcodes below.
         */
        public static String[] getTokens() {
                return new String[] { "Gouraud" };
        }

        public static int[] getOpCodes() {
                return new int[] { (int) 'g', (int) '\007' };
        }

        /**
         * Mode 0 writes the text form and mode 1 writes the binary form; any other mode writes
         * nothing.
         */
        public void write(TokenOutputStream out, int mode) throws ParseException {
                switch (mode) {
                case 0:
                        // Writes '(Gouraud ' then the count, then each point as ' x,y' followed by
                        // its RGBA colour, for example '(Gouraud 5 ...)' for three vertices.
                        out.writeOperatorStart("Gouraud");
                        out.writeInteger(vertices.length + 2);
                        for (int i = 0; i < vertices.length; i++) {
                                out.writeSpacedPoint(vertices[i]);
                                DwfColor.writeRgba(out, colors[i]);
                        }
                        out.writeByte(')');
                        break;

                // The binary form stays compact (opcode 7) only when every step from one vertex to
                // the next fits in a signed short; otherwise it falls back to 'g' with 32-bit
                // deltas.
                case 1 : {
                                // short deltas are used only if every vertex step fits into a short
                                boolean useShorts = true;
                                // Starting at vertices[0] makes the first step zero, so the loop
                                // only tests steps between neighbours; with no vertices the loop
                                // does not run.
                                Point lastPoint = vertices.length > 0 ? vertices[0] : out.getPosition();
                                for (int i = 0; i < vertices.length; i++) {
                                    if (!TokenOutputStream.fitsInShort(vertices[i].x - lastPoint.x) ||
                                        !TokenOutputStream.fitsInShort(vertices[i].y - lastPoint.y)) {
                                        useShorts = false;
                                        break;
                                    }
                                    lastPoint = vertices[i];
                                }
                                // The step from the stream's current position to the first vertex
                                // is tested separately. For example, with position (0,0) and
                                // vertices[0] at (40000,0), 40000 exceeds 32767, so a
                                // set-current-point opcode for vertices[0] is written first.
                                lastPoint = out.getPosition();
                                if (useShorts && vertices.length > 0) {
                                        if (!TokenOutputStream.fitsInShort(lastPoint.x - vertices[0].x) ||
                                                !TokenOutputStream.fitsInShort(lastPoint.y - vertices[0].y)) {
                                                (new SetCurrentPointOpCode(vertices[0])).write(out, mode);
                                        }
                                }
                                out.writeByte(useShorts ? 7 : 'g');
                                // Counts above 255 are written as a zero byte followed by the full
                                // count as an unchecked two-byte value. For example, 300 vertices
                                // give a zero byte, then 302.
                                if (vertices.length + 2 > 255) {
                                        out.writeByte(0);
                                        out.writeShortUnchecked(vertices.length + 2);
                                } else {
                                        out.writeByte(vertices.length + 2);
                                }
                                // Each delta write advances the stream position to the written
                                // vertex, so each next delta is measured from the previous vertex.
                                if (useShorts) {
                                        for (int i = 0; i < vertices.length; i++) {
                                                out.writeDeltaPoint(vertices[i]);
                                                out.writeUnsignedInt(colors[i].getRgbValue());
                                         }
                                } else {
                                        for (int i = 0; i < vertices.length; i++) {
                                                out.writeDeltaPointChecked(vertices[i]);
                                                out.writeUnsignedInt(colors[i].getRgbValue());
                                        }
                                }
                        }
                        break;
                }
        }

        /**
         * With no vertices, bounds keeps the extreme starting values it was built with.
         */
        public void prepare(RenderContext context) {
                if (vertices != null) {
                        bounds = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        for (int i = 0; i < vertices.length; i++) {
                                bounds.includePoint(vertices[i]);
                        }
                }
        }

        /**
         * Drawing is skipped when the layer is not visible, when prepare has not set bounds, or
         * when the bounds lie outside the viewport.
         */
        public void render(RenderContext context) {
                if (context.visible && bounds != null &&
                        context.viewport.overlaps(bounds)) {
                        // Only the strip's edges are drawn as lines, each in one vertex colour.
                        // Points are scaled, then offset from the origin with y subtracted, so
                        // drawing y grows upward.
                        if (vertices != null && vertices.length > 2) {
                                int x1 = (int) (context.scale * vertices[0].x);
                                int y1 = (int) (context.scale * vertices[0].y);
                                int x2 = (int) (context.scale * vertices[1].x);
                                int y2 = (int) (context.scale * vertices[1].y);

                                context.graphics.setColor(colors[0].toColor());
                                context.graphics.drawLine(context.originX + x1, context.originY - y1,
                                        context.originX + x2, context.originY - y2);

                                x2 = (int) (context.scale * vertices[2].x);
                                y2 = (int) (context.scale * vertices[2].y);

                                context.graphics.setColor(colors[1].toColor());
                                context.graphics.drawLine(context.originX + x1, context.originY - y1,
                                        context.originX + x2, context.originY - y2);

                                // For each later vertex i, an edge from vertex i-2 to vertex i is
                                // drawn in colors[i-1]. With 4 vertices, this adds a line from
                                // vertex 1 to vertex 3 in colors[2].
                                for (int i = 3; i < vertices.length; i++) {
                                        x1 = (int) (context.scale * vertices[i - 2].x);
                                        y1 = (int) (context.scale * vertices[i - 2].y);
                                        x2 = (int) (context.scale * vertices[i].x);
                                        y2 = (int) (context.scale * vertices[i].y);
                                        context.graphics.setColor(colors[i - 1].toColor());
                                        context.graphics.drawLine(context.originX + x1, context.originY - y1,
                                                context.originX + x2, context.originY - y2);
                                }
                                // Restores the context's current colour so that later opcodes do
                                // not inherit the last edge colour.
                                context.graphics.setColor(context.color);
                        }
                }
        }

        /**
         * Lists every vertex with its colour.
         */
        public String toString() {
                String buf = "DrawGouraudPolytriangleOpCode : " +
                        "[vertex count = " + vertices.length + "vertices = ";

                for (int i = 0; i < vertices.length; i++)
                        buf += " {coordinates : " + vertices[i] + " color: " + colors[i] + " }";
                buf += " ]";

                return buf;
        }
}
