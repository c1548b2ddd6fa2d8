/*
 * Holds a textured poly-triangle as parallel x and y point arrays, parsed from and written to a
 * parenthesised ASCII "Texture" operator. `prepare` derives the opcode's bounds from those points,
 * and `render` draws nothing. Only pass 0 of `write` produces any output.
 */
package bellano.drawing;

public class DrawTexturedPolytriangleOpCode extends BoundedOpCode {
    
    private int[] xs;
    private int[] ys;

    public DrawTexturedPolytriangleOpCode() { }

    public void read(DwfTokenReader reader) throws ParseException {
        // skip over opening parenthesis
        int r = reader.readByte();
        // The opening parenthesis is consumed here, so the reader must be positioned on it, before
        // the "Texture" token.
        if (r != '(')
            throw new ParseException("DrawTexturedPolytrinagleOpCode : expected '('");

        reader.expectToken("Texture");
        // The decimal count sets the array lengths; a negative count is rejected before any
        // allocation.
        int s = reader.readIntAscii();
        if (s < 0)
            throw new ParseException("DrawTexturedPolytrinagleOpCode : invalid point count " + s);
        xs = new int[s];
        ys = new int[s];
              
        reader.readPointListAscii(s, xs, ys);

        // skip over close parenthesis
        reader.expectCloseParen();
    }

    public void write( TokenOutputStream out, int pass) throws ParseException {
        // Nothing is written before a successful `read` has filled the arrays.
        if ( xs == null ) 
            return;
        switch( pass ) {
        // Mirrors `read`: the operator name, then the count, then the points, then the closing
        // parenthesis.
        case 0: out.writeOperatorStart("Texture");
        out.writeInteger(xs.length);
        out.writePointList(xs.length, xs, ys);
        out.writeByte(')');
        break;
        }
    }

    /**
     * Bounds stay unchanged when no points were read.
     */
    public void prepare(RenderContext context){
        if ( xs != null)
            bounds = BoundedOpCode.computeBounds(xs.length, xs, ys);
    }

    public void render(RenderContext context){
        // there is no context attached to the opcode
    }

    public String toString(){
        StringBuffer buf = new StringBuffer("DrawTexturedPolytriangleOpCode : [Points = ");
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
     * The "Texture" token routes parsing to this class, and `read` expects that same word right
     * after the parenthesis.
     */
    public static String[] getTokens() {
        return new String[] { "Texture" };
    }
}
