/*
 * Parses, writes, bounds and draws an ellipse in three encodings: ASCII 'E' with a center and two
 * radii; binary 'e' with a delta center, unsigned radii and three 16-bit arc and tilt values; and
 * the parenthesised Ellipse form, which carries all six values as text. prepare must run before
 * render, since render skips the op while bounds is null. The start, end and tilt fields choose
 * the output form. All three at -1 selects the short 'E' form in ASCII and a fixed triple in
 * binary; any other values force the long form.
 */
package bellano.drawing;

import java.awt.Point;

/***
* The DrawEllipse opcode draws an ellipse or circle given a center point and horizontal and vertical radii.
* The arguments of the opcode can also specify an arc segment of the ellipse to be created, as well as
* its tilt angle (rotational offset).
*
*/
public class DrawEllipseOpCode extends BoundedOpCode
{

    /**
     * Center in drawing coordinates; null until it is set or read, and prepare computes no bounds
     * while it is null.
     */
    private Point center;
    private int hRadius;
    private int vRadius;

    /**
     * -1 in all three marks a full, untilted ellipse. write, toString and render test for these
     * sentinels.
     */
    private int start = -1;
    private int end = -1;
    private int tilt = -1;

    public DrawEllipseOpCode()
    {
    }

    public DrawEllipseOpCode(Point center, int hRadius, int vRadius)
    {
        // Passes -1 for start, end and tilt, the markers for a full untilted ellipse.
        this(center, hRadius, vRadius, -1, -1, -1);
    }

    public DrawEllipseOpCode(Point center, int hRadius, int vRadius, int start, int end, int tilt)
    {
        setCenter(center);
        this.hRadius = hRadius;
        this.vRadius = vRadius;
        this.start = start;
        this.end = end;
        this.tilt = tilt;
    }

    public final Point getCenter() {
        return(this.center);
    }

    public final void setCenter(Point center) {
        this.center = center;
    }

    public final int getHRadius()
    {
        return (hRadius);
    }

    public final int getVRadius()
    {
        return (vRadius);
    }

    /**
     * The first byte selects the encoding. Each branch fills only the fields its form carries, so
     * the 'E' branch leaves start, end and tilt as they were.
     */
    public void read(DwfTokenReader buffer) throws ParseException
    {
        int oc = buffer.readByte();
        switch (oc) {
            case 'E':
                this.center = buffer.readPointAscii();
                if (buffer.skipWhitespace() == 0) {
                    throw new ParseException("DrawEllipseOpCode : expected white space(s)");
                }
                this.hRadius = buffer.readIntAscii();
				if((oc = buffer.readByte()) != ',') {
					throw new ParseException("DrawEllipseOpCode : expected ','");	
				}
				this.vRadius = buffer.readIntAscii();
				
				break;
            // Binary form: the center comes from readDeltaPoint, and the three angles are read as
            // unsigned shorts, so they fall in 0..65535 and never equal -1.
            case 'e':
                this.center = buffer.readDeltaPoint();
                this.hRadius = (int) buffer.readUnsignedInt();
                this.vRadius = (int) buffer.readUnsignedInt();
                this.start = buffer.readUnsignedShort();
                this.end = buffer.readUnsignedShort();
                this.tilt = buffer.readUnsignedShort();
                break;
            // Long form: the radius pair and the arc pair are each joined by a comma, and groups
            // are separated by at least one whitespace character. A missing comma or missing
            // whitespace raises ParseException.
            case '(':
                String t = buffer.readTextToken();
                if (t.equals("Ellipse") == false) {
                    throw new ParseException("DrawEllipseOpCode : expected 'Ellipse'");
                }
                this.center = buffer.readPointAscii();
                if (buffer.skipWhitespace() == 0) {
                    throw new ParseException("DrawEllipseOpCode : expected white space(s)");
                }
                this.hRadius = buffer.readIntAscii();
				if((oc = buffer.readByte()) != ',') {
					throw new ParseException("DrawEllipseOpCode : expected ','");	
				}
				this.vRadius = buffer.readIntAscii();
				if (buffer.skipWhitespace() == 0) {
                    throw new ParseException("DrawEllipseOpCode : expected white space(s)");
                }
				this.start = buffer.readIntAscii();
				if((oc = buffer.readByte()) != ',') {
					throw new ParseException("DrawEllipseOpCode : expected ','");	
				}
				this.end = buffer.readIntAscii();		
				if (buffer.skipWhitespace() == 0) {
                    throw new ParseException("DrawEllipseOpCode : expected white space(s)");
                }
				this.tilt = buffer.readIntAscii();
				buffer.expectCloseParen();
                break;
            default:
                throw new ParseException("DrawEllipseOpCode : unexpected token '" + (char) oc + "'");
        }
    }

    /**
     * Output mode 1 writes binary and mode 0 writes ASCII; any other mode writes nothing.
     */
    public void write(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        switch (outputMode) {
            case 1: // binary
                buffer.writeByte('e');
                buffer.writeDeltaPointChecked(center);
                buffer.writeUnsignedInt(hRadius);
                buffer.writeUnsignedInt(vRadius);
                // The -1 markers cannot be stored as unsigned shorts, so a fixed start, end and
                // tilt triple is written in their place.
                if (start == -1 && end == -1 && tilt == -1) {
                    buffer.writeShortUnchecked(0);
                    buffer.writeShortUnchecked(65525);
					buffer.writeShortUnchecked(0);
                }
                else {
                	buffer.writeShortUnchecked(start);
                	buffer.writeShortUnchecked(end);
                	buffer.writeShortUnchecked(tilt);
                }
                break;
            case 0: // ASCII
                // The short 'E' form has no room for arc or tilt, so it is used only when all
                // three are at their markers.
                if (start == -1 && end == -1 && tilt == -1){
                	buffer.writeByte('E');
                	buffer.writeSpacedPoint(center);
                	buffer.writeByte(' ');
                	buffer.writeInteger(hRadius);
                	buffer.writeByte(',');
                	buffer.writeInteger(vRadius);
                }else{
					buffer.writeOperatorStart("Ellipse");
					buffer.writeSpacedPoint(center);
					buffer.writeByte(' ');
					buffer.writeInteger(hRadius);
					buffer.writeByte(',');
					buffer.writeInteger(vRadius);
					buffer.writeByte(' ');
					buffer.writeInteger(start);
					buffer.writeByte(',');
					buffer.writeInteger(end);
					buffer.writeByte(' ');
					buffer.writeInteger(tilt);
					buffer.writeByte(')');
                }
                break;
        }
    }

    /**
     * Sets bounds for render. For an untilted ellipse with center (100,50), hRadius 30 and vRadius
     * 10, the box runs from 70,40 to 130,60. Any tilt turns it into a square based on the larger
     * radius, 70,20 to 130,80, which covers every rotation.
     */
    public void prepare(RenderContext context) {
        if (this.center == null) {
            return;
        }

        // Compute bounds
        if (tilt == -1 || tilt == 0) {
            // we have no rotation
            this.bounds = new DWFRectangle(center.x-hRadius, center.y-vRadius, center.x+hRadius, center.y+vRadius);
        }
        else {
            // we try to estimate a bound that includes every possible rotation
            int w = Math.max(hRadius, vRadius);
            this.bounds = new DWFRectangle(center.x-w, center.y-w, center.x+w, center.y+w);
        }
    }

    public void render(RenderContext context)
    {
        // Skips the op when the layer is invisible, when prepare never set bounds, or when the
        // bounds lie outside the viewport.
        if ( !context.visible || bounds == null || !context.viewport.overlaps(bounds)) {
            return;
        }
        
        // Only ellipses without rotation (tilt -1 or 0) are drawn.
        if (tilt != -1 && tilt != 0) {
            return;
        }

        // Draw it
        int x = (int)(context.scale * (center.x - hRadius));
        // y takes the top edge in drawing coordinates, center.y plus vRadius, because originY - y
        // flips it into screen space, where y grows downward.
        int y = (int)(context.scale * (center.y + vRadius));
        
        // Width and height are the full diameters scaled; the casts truncate toward zero.
        int w = (int)(context.scale * 2.0 * hRadius);
        int h = (int)(context.scale * 2.0 * vRadius);

        int startAngle = 0;
        int arcAngle = 360;

        // Arc values are 16-bit fractions of a full turn. Start 16384 gives 90 degrees and end 0
        // gives 0 degrees; the negative span of -90 then wraps to 270.
        if (start != -1) {	
        	startAngle = (int) Math.round((double) start * 360.0 / 65536.0);
        	int endAngle = (int) Math.round((double) end * 360.0 / 65536.0);
        	arcAngle = endAngle - startAngle; 		 
        	if (arcAngle < 0) {
        		arcAngle += 360;
        	}
        }


        // context.filled chooses between a filled sector and an outline; both receive the same box
        // and angles.
        if (context.filled) {
            context.graphics.fillArc(x + context.originX, context.originY - y, w, h, startAngle, arcAngle);
        }
        else {
            context.graphics.drawArc(x + context.originX, context.originY - y, w, h, startAngle, arcAngle);
        }
    }

    /**
     * Start, end and tilt are printed only when they differ from the full-ellipse markers.
     */
    public String toString()
    {
		if (start == -1 && end == -1 && tilt == -1) {
        	StringBuffer buffer = new StringBuffer("DrawEllipseOpCode : [Center = ");
        	buffer.append(this.center).append(" hRadius = ").append(this.hRadius).append(" vRadius = ").append(this.vRadius);
        	buffer.append(" ]");
        	return (buffer.toString());
		}
		else {
			StringBuffer buffer = new StringBuffer("DrawEllipseOpCode : [Center = ");
			buffer.append(this.center).append(" hRadius = ").append(this.hRadius).append(" vRadius = ").append(this.vRadius);
			buffer.append(" start = ").append(start).append(" end = ").append(end).append(" tilt = ").append(tilt);
			buffer.append(" ]");
			return (buffer.toString());
		}
            
    }

    public static String[] getTokens()
    {
        return (new String[] {"Ellipse"});
    }

    /**
     * Lists the single-byte opcodes that read accepts besides the parenthesised form: 'E' for
     * ASCII and 'e' for binary.
     */
    public static int[] getOpCodes()
    {
        return (new int[] {'E', 'e'});
    }

}
