package bellano.drawing;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The Viewport OpCode is used to switch the current viewport.
 * If the name argument is specified and the actual coordinates or contours are omitted, the operator is interpreted as a restore operator.
 * Otherwise it is interpreted as a create operator.
 *
 */
public  class SetViewportOpCode extends OpCode
{

    private String name;
    private Point[] points;
    private DwfContour[] contours;
    private boolean hasUnits;
    private String units;
    /**
     * Replaced by the matrix from DrawingUnitsOpCode when a units clause is read.
     */
    private float[][] transformMatrix = new float[4][4];
    private DWFRectangle clipBounds;
    
    public SetViewportOpCode()
    {
    }

    public final boolean hasPoints()
    {
        if (points == null) {
            return (false);
        }
        else {
            return (true);
        }
    }

    public final boolean hasContours()
    {
        if (contours == null) {
            return (false);
        }
        else {
            return (true);
        }
    }

    public final boolean hasUnitsFlag()
    {
        return (hasUnits);
    }

    public void read(DwfTokenReader buffer) throws ParseException
    {
        int oc;

        // Read opening bracket
        if((oc = buffer.readByte()) != '(') {
            throw new ParseException("SetViewportOpCode : expected '('");
        }

        // Read token name
        if(buffer.readTextToken().equals("Viewport") == false) {
            throw new ParseException("SetViewportOpCode : expected 'Viewport'");
        }

        // Skip white spaces
        buffer.skipWhitespace();

        // No arguments
        if ((oc = buffer.readByte()) == ')') {
            // We finished it here
            return;
        }
        else {
            // Puts the byte back so that readString sees the first byte of the name.
            buffer.unreadByte(oc);
        }

        // Read name
        name = buffer.readString();

        // Skip white spaces
        buffer.skipWhitespace();

        // Optionally followed by points or contours and units
        if ((oc = buffer.readByte()) == ')') {
            // We have no bounds or clip rectangles
            return;
        }

        // Read general contour set
        if (oc == '('){
            // The '(' goes back into the stream because ContourSetOpCode.read consumes the opening
            // bracket itself.
            points = null;
            // we already read the opening bracket
            buffer.unreadByte(oc);
			ContourSetOpCode set = new ContourSetOpCode();
			set.read(buffer);
			contours = set.getContours();
        }
        else {
            contours = null;
            // put back the first character of the point count
            buffer.unreadByte(oc);      
            // Read number of points
            int count = buffer.readIntAscii();
            // A count of 0 is accepted. It gives an empty points array, which hasPoints still
            // reports as true.
            if (count < 0) {
                throw new ParseException("SetViewportOpCode : invalid number of points");
            }

            // Read points
            Vector read = new Vector();
            for (int i = 0 ; i < count ; i++) {
                read.addElement(buffer.readPointAscii());
            }
            points = new Point[read.size()];
            read.copyInto(points);
        }
        // Skip white spaces
        buffer.skipWhitespace();

        // 'hasDrawingUnits' flag
        oc = buffer.readByte();
        // A ')' right after the bounds means no units. Anything else is taken as the start of a
        // drawing-units clause, put back for DrawingUnitsOpCode.
        if (oc == ')') { 
            hasUnits = false;
            return;
        }
        else {
            hasUnits = true;
            buffer.unreadByte(oc);
            // read Drawing units fields
            DrawingUnitsOpCode du = new DrawingUnitsOpCode();
            du.read(buffer);
            units = du.getUnits();
            transformMatrix = du.getTransformMatrix();
            // Read closing bracket
            buffer.expectCloseParen();
            return;
        }
    }

    public void write(TokenOutputStream buffer, int outputMode) throws ParseException
    {
        // Write opening bracket
        buffer.writeByte('(');
        
        // Write token name
        buffer.writeToken("Viewport");
        if (name != null || this.hasPoints() || this.hasContours()) {
            buffer.writeByte(' ');
        
            // Write name
            buffer.writeString(name);
        }
        if (this.hasPoints() || this.hasContours()) {
            
            if (this.hasPoints()) {
                // Write number and points
                if (points.length > 0) {
                    buffer.writeByte(' ');
                    buffer.writeInteger(points.length);
                    for (int i = 0; i < points.length; i++) {
                        buffer.writeSpacedPoint(points[i]);
                    }
                }
            }
            else {
                buffer.writeSpace();
                
                // write contours
                ContourSetOpCode cs = new ContourSetOpCode(contours);
                cs.write(buffer, 0);  
            }
            buffer.writeByte(' ');
            
            // Write drawing units
            if (hasUnits) {
                buffer.writeNewline();
                buffer.writeTab();
                DrawingUnitsOpCode du = new DrawingUnitsOpCode(units, transformMatrix);
                du.write(buffer, 0);
            }
        }
        
        // Close bracket
        buffer.writeByte(')');
    }

    public void render(RenderContext context)
    {
        SetViewportOpCode vw;

        // No name resets the clip to the full bounds. A name with bounds defines the viewport,
        // stores it and applies it. A name alone restores a viewport stored earlier.
        if (name == null) {
            // Reset clipping rectangle to the full bounds
            context.graphics.setClip(context.bounds);
        }
        else if(this.hasPoints() || this.hasContours()) {
            // Stored before clipping so that later name-only viewports can restore it. A later
            // definition with the same name replaces it.
            context.namedValues.put(name, this);

            // Compute the clip bounds once
            if (clipBounds == null) {
                // Bounds are computed once and cached. Points or contours changed later would not
                // update the clip.
                clipBounds = computeBounds();
            } 
            
            if (context.viewport.overlaps(clipBounds)) {
                Rectangle clip = new Rectangle();
    
                // Set clip to the area of this viewport operator
                clip.x = context.originX + (int)(context.scale*clipBounds.minX);
                clip.y = context.originY - (int)(context.scale*clipBounds.minY);
                clip.width = (int)(context.scale*clipBounds.getWidth());
                clip.height = (int)(context.scale*clipBounds.getHeight());
                // Drawing y grows upward and screen y downward, so minY maps to the bottom edge
                // and the height is subtracted to reach the top. Example: originY 500, scale 1,
                // minY 100, height 50 gives y 350.
                clip.y -= clip.height;
                
                // Set intersection of full bounds and the computed clip
                context.graphics.setClip(context.bounds.intersection(clip));
            }
            else {
                // A 1x1 clip at (-1,-1) lies outside the drawable area, so nothing is drawn until
                // the clip changes.
                context.graphics.setClip(new Rectangle(-1, -1, 1, 1));
            }
        }
        else {
            vw = (SetViewportOpCode) context.namedValues.get(name);
            if (vw != null) {
                // The stored viewport's own render applies its clip. An unknown name leaves the
                // current clip unchanged.
                vw.render(context);
            }
        }
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("SetViewportOpCode : [Name = ");
        buffer.append(name);
        if (this.hasPoints()) {
            buffer.append(" Points = ");
            for (int i = 0; i < points.length; i++) {
                buffer.append(" < X = ");
                buffer.append(points[i].x);
                buffer.append(" Y = ");
                buffer.append(points[i].y);
                buffer.append(" > ");
            }
        }
        else if (this.hasContours()) {
            buffer.append("Contours = ");
            for (int i = 0; i < contours.length; i++) {
                buffer.append(" ");
                buffer.append(contours[i].toString());
            }
        }

        if (this.hasUnitsFlag()) {
            buffer.append("Units = ");
            buffer.append(units);
            buffer.append("TransformMatrix = ");
            buffer.append(transformMatrix.toString());
        }
        buffer.append(" ]");
        return (buffer.toString());
    }
    
    /**
     * Computes and returns the contour bounds on DWF coordinates
     */
    DWFRectangle computeBounds()
    {
        if (this.hasPoints()) {
            return (BoundedOpCode.computeBounds(points));
        }
        else if(this.hasContours()) {
            // Extreme starting values let the first contour set the box. With zero contours the
            // result has min greater than max.
            int min_x = Integer.MAX_VALUE;
            int min_y = Integer.MAX_VALUE;
            int max_x = Integer.MIN_VALUE;
            int max_y = Integer.MIN_VALUE;
            DWFRectangle r;
            
            for (int i = 0; i < contours.length; i++) {
                r = contours[i].toGeometry();
                min_x = Math.min(min_x, r.minX);
                max_x = Math.max(max_x, r.maxX);
                min_y = Math.min(min_y, r.minY);
                max_y = Math.max(max_y, r.maxY);
            }
            return (new DWFRectangle(min_x, min_y, max_x, max_y));
        }
        // Reached only when neither points nor contours exist; render never calls this method in
        // that case.
        return (null);
    }

    public static String[] getTokens()
    {
        return (new String[] {"Viewport"});
    }

}
