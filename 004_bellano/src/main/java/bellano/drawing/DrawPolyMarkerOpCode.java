/*
 * Holds a poly-marker as two parallel coordinate arrays, one entry per marker point. `read` takes
 * the point list from a token reader in one of three encodings, picked by the opcode byte. `write`
 * emits either an ASCII form or a binary form, depending on the pass number. The x and y arrays
 * are always created together with the same length, so index i in both describes one point.
 */
package bellano.drawing;

import java.awt.Point;

public class DrawPolyMarkerOpCode extends BoundedOpCode {
    
    /**
     * X coordinates of the markers; null until `read` succeeds, and always the same length as
     * `ys`.
     */
    private int[] xs;
    private int[] ys;
    
    public DrawPolyMarkerOpCode() { }
    
    public void read(DwfTokenReader reader) throws ParseException {
        int s;
        
        // read operand token
        int r;
    
        // The byte is both the opcode and the encoding selector, and the cases must match the
        // values returned by `getOpCodes`.
        r = reader.readByte();
        switch(r) {
            case 'm':
                // Binary form with plain point deltas: an extended-byte count followed by that
                // many points; a negative count is rejected before any allocation.
                s = reader.readExtendedByte();
                if (s < 0)
                    throw new ParseException("DrawPolyMarkerOpCode : invalid point count " + s);
                
                xs = new int[s];
                ys = new int[s];
                
                reader.readPointListDelta(s, xs, ys);
                
            break;

            // Binary form whose points are read by the relative-list routine instead of the delta
            // routine; the count is read the same way as for 'm'.
            case 141:
                s = reader.readExtendedByte();
                if (s < 0)
                    throw new ParseException("DrawPolyMarkerOpCode : invalid point count " + s);

                xs = new int[s];
                ys = new int[s];

                reader.readPointListRelative(s, xs, ys);
                break;
     
            case 'M':
                // ASCII form: at least one whitespace character must separate the opcode from the
                // decimal count.
                if (reader.skipWhitespace() == 0)
                    throw new ParseException("DrawPolyMarkerOpCode : expected white space(s)");

                s = reader.readIntAscii();
                if (s < 0)
                    throw new ParseException("DrawPolyMarkerOpCode : invalid point count " + s);
                
                xs = new int[s];
                ys = new int[s];
                
                reader.readPointListAscii(s, xs, ys);

            break;
            
            default:
                throw new ParseException("DrawPolyMarkerOpCode : unexpected token '" + ((char) r) + "'");
        }    
    }
    
    // write the opcode to the stream
    public void write(TokenOutputStream out, int pass) throws ParseException {
        // Writes nothing when there are no points, so an empty or never-read marker leaves the
        // stream unchanged.
        if (xs == null || xs.length <= 0)
            return;
            
        switch(pass) {
        
            // Pass 0 writes the ASCII 'M' form: a tab, then 'M', a space, the count and the point
            // list; any pass other than 0 or 1 writes nothing.
            case 0:
                out.writeTab();
                out.writeByte('M');
                out.writeByte(' ');
                out.writeInteger(xs.length);
                out.writePointList(xs.length, xs, ys);
                break;
                
            case 1:
                
                boolean relative = out.pointsMatchDeltas(null, xs.length, xs, ys);
                
                Point current = out.getPosition();
                
                // The relative encoding starts from the stream's current position, so if the first
                // point's offset from that position does not fit in a short, a set-current-point
                // opcode is emitted first.
                if (relative
                        && (!TokenOutputStream.fitsInShort(current.x - xs[0])
                        || !TokenOutputStream.fitsInShort(current.y - ys[0])))
                    
                    (new SetCurrentPointOpCode(xs[0], ys[0])).write(out, pass);
                
                // The opcode byte chosen here must agree with how `read` decodes it: 141 is paired
                // with the relative list and 'm' with the delta points.
                out.writeByte(relative ? 141 : 'm');
                out.writeByteOrExtended(xs.length);

                if (relative)
                    out.writeDeltaPointList(xs.length, xs, ys);
                else
                    out.writeDeltaPoints(xs.length, xs, ys);

                break;
                    
        }
    }
    
    public String toString(){
        StringBuffer buf = new StringBuffer("DrawPolyMarkerOpCode : [Marker points = ");
        if ( xs != null){
            for(int i = 0 ; i < xs.length ; i++){
                buf.append(" < X = ");
                buf.append(xs[i]);
                buf.append(" Y = ");
                buf.append(ys[i]);
                buf.append(" > ");
            }
            buf.append(" ]");
        }
        else
            buf.append("null ]");
        return buf.toString();
    }

    /**
     * These opcode values route a token to this class; each one has a matching case in `read`.
     */
    public static int[] getOpCodes() {
        return new int[] { 'M', 'm', 141 };
    }
}
