/*
 * Wraps an AWT Graphics and passes most calls straight through to it. Lines, ovals, arcs and round
 * rectangles are redirected to custom routines when the line thickness is not 1. Lines, polylines
 * and polygons are redirected to a dash routine when a dash pattern is set. The dash routine
 * rasterises each segment pixel by pixel, with a Bresenham-style stepper. It returns a phase so
 * that consecutive segments of one polyline continue the same dash sequence. It also adds
 * forward-difference Bézier drawing and rotated text, with a filled rotated text box.
 */
package bellano.drawing;

import bellano.geom.LineClipper;
import bellano.image.filter.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/*
 * This class wraps a Graphics context and draws thick lines,
 * dashed lines, Bezier curves and rotated text on top of it.
 */
public class DwfGraphics extends Graphics {
    /**
     * Every pixel actually reaches the screen through this wrapped context, including the pixels
     * produced by the thick, dashed and Bézier routines.
     */
    private Graphics graphics;            // graphics object to wrap
    /**
     * Any value other than 1 sends lines, ovals, arcs and round rectangles to the `drawThick*`
     * methods.
     */
    private int thickness = 1;            // line thickness of the graphics context
    /**
     * The drawing methods compare against NO_OPERANDS by identity, so this field must never be
     * null if plain drawing is to be selected.
     */
    private OperandPattern pattern = OperandPattern.NO_OPERANDS;  // pattern of the graphics context
    /**
     * When false, `dashScale` is ignored and dash lengths come only from the pattern operands and
     * the segment angle.
     */
    private boolean scaleDashes;          // pattern scaling
    private double  dashScale = 1.0;

    /**
     * Wraps the specified AWT graphics context.
     */
    public DwfGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
    
    /**
     * Sets the dash pattern of the graphics context.
     */
    public void setPattern( OperandPattern pattern) {
        // Null is mapped to NO_OPERANDS, which keeps the identity checks in `drawLine`,
        // `drawPolyline` and `drawPolygon` selecting plain drawing.
        if( pattern == null)
            this.pattern = OperandPattern.NO_OPERANDS;
        else
            this.pattern = pattern;
    }
    
    /**
     * Specifies if we need to scale the dash patterns or not.
     */
    public void setScaleDashes( boolean scale) {
        scaleDashes = scale;
    }
    
    /**
     * Specifies the dash scaling factor.
     */
    public void setDashScale( double scale) {
        dashScale = scale;
    }

    public void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public void setXORMode(Color c1) {
        graphics.setXORMode(c1);
    }

    public void setPaintMode() {
        graphics.setPaintMode();
    }

    public void setFont(Font font) {
        graphics.setFont(font);
    }

    public void setColor(Color c) {
        graphics.setColor(c);
    }

    public void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public void setClip(Shape clip) {
        graphics.setClip(clip);
    }

    public FontMetrics getFontMetrics(Font f) {
        return graphics.getFontMetrics(f);
    }

    public Font getFont() {
        return graphics.getFont();
    }

    public Color getColor() {
        return graphics.getColor();
    }

    public Rectangle getClipBounds() {
        return graphics.getClipBounds();
    }

    public Shape getClip() {
        return graphics.getClip();
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        graphics.fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillOval(int x, int y, int width, int height) {
        graphics.fillOval(x, y, width, height);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawString(String str, int x, int y) {
        graphics.drawString(str, x, y);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        graphics.drawString(iterator, x, y);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if ( thickness != 1 )
            drawThickRoundRect( x, y, width, height, arcWidth, arcHeight);
        else
            graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * The pattern applies to polylines and polygons only; thickness is not considered here.
     */
    public void drawPolyline( int[] px, int[] py, int npoints) {
        if ( pattern != OperandPattern.NO_OPERANDS )
            drawPatternPolyline( px, py, npoints);
        else
            graphics.drawPolyline( px, py, npoints);
    }

    public void drawPolygon( int[] px, int[] py, int npoints) {
	if ( pattern != OperandPattern.NO_OPERANDS )
            drawPatternPolygon( px, py, npoints);
        else
            graphics.drawPolygon( px, py, npoints);
    }

    public void drawOval(int x, int y, int width, int height) {
        if ( thickness != 1 )
            drawThickOval( x, y, width, height);
        else
            graphics.drawOval(x, y, width, height);
    }

    /**
     * Thickness takes precedence: a thick line is always drawn solid, even when a dash pattern is
     * set.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
	if ( thickness != 1 )
            drawThickLine( x1, y1, x2, y2);
        else
            if ( pattern != OperandPattern.NO_OPERANDS )
                drawDashedSegment( x1, y1, x2, y2, 0);
            else
                graphics.drawLine(x1, y1, x2, y2);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        return graphics.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, bgcolor, observer);
    }

    public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
        return graphics.drawImage(img, x, y, observer);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return graphics.drawImage(img, x, y, width, height, observer);
    }

    public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
        return graphics.drawImage(img, x, y, bgcolor, observer);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if ( thickness != 1 )
            drawThickArc( x, y, width, height, startAngle, arcAngle );
        else
            graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void dispose() {
        graphics.dispose();
    }

    /**
     * Returns a copy of the wrapped context, not a DwfGraphics, so the pattern, thickness and dash
     * settings do not carry over.
     */
    public Graphics create() {
        return graphics.create();
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
        graphics.copyArea(x, y, width, height, dx, dy);
    }

    public void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    public void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }

    /**
     * The cubic Bézier basis matrix: multiplying it by the four control points gives the
     * polynomial coefficients for t³, t², t and 1, in that row order.
     */
    private static float[][] BEZIER_BASIS = new float[][] {{-1f, 3f, -3f, 1f}, {3f, -6f, 3f, 0f}, {-3f, 3f, 0f, 0f}, {1f, 0f, 0f, 0f}};

    /**
     * Draws nothing unless both arrays exist, have equal lengths and hold at least four points; a
     * zero or negative `interpolations` also draws nothing, because the step loop never runs.
     */
    public void drawBezier( int[] xs, int[] ys, int interpolations) {
        if ((xs == null) ||
            (ys == null) ||
            (xs.length < 4) ||
            (ys.length < 4) ||
            (xs.length != ys.length))
            return;

        float[][] fd = forwardDifferenceMatrix(interpolations);
        float[][] delta = new float[4][2];
        float[][] temp = new float[4][2];
        float[][] result  = new float[4][2];

        // Consecutive curves share an end point: with 7 points there are (7-1)/3 = 2 curves, using
        // points 0–3 and points 3–6; any leftover points beyond the last full curve are ignored.
        int numcurves = (xs.length - 1) / 3;
        for (int n = 0; n < numcurves; n++) {
            for (int i = 0; i < 4; i++) {
                delta[i][0] = xs[n * 3 + i];
                delta[i][1] = ys[n * 3 + i];
            }
            // `temp` holds the coefficients; the second multiply turns them into the start point
            // (row 0) and the first, second and third forward differences (rows 1–3) for step size
            // 1/interpolations.
            multiply(BEZIER_BASIS, delta, temp);
            multiply(fd, temp, result);

            float[] prev = new float[2];
            prev[0] = (result[0][0]);
            prev[1] = (result[0][1]);
            float[] next = new float[2];
            next[0] = prev[0];
            next[1] = prev[1];

            // Each step adds the first difference to the point, then updates the first and second
            // differences in place; this is the forward-difference loop, so `result` is consumed
            // and rebuilt for each curve.
            for (int i = 0; i < interpolations; i++) {
                next[0] += result[1][0];
                result[1][0] += result[2][0];
                result[2][0] += result[3][0];
                next[1] += result[1][1];
                result[1][1] += result[2][1];
                result[2][1] += result[3][1];
                // Draws through the wrapped context directly, so thickness and dash pattern are
                // not applied, and coordinates are truncated toward zero.
                graphics.drawLine((int)prev[0],(int)prev[1],(int)next[0],(int)next[1]);
                prev[0] = next[0];
                prev[1] = next[1];
            }
        }
    }

    /**
     * Renders the text into an offscreen image, rotates that image, and then shifts it so the
     * text's baseline origin lands at (x, y); `obs` must be able to create images.
     */
    public void drawRotatedString(String s, int x, int y, int angle, Component obs) {
        Font font = getFont();
        // Metrics come from the default toolkit for the current font, not from the wrapped
        // context.
        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        int width = metrics.stringWidth(s);
        int ascent = metrics.getAscent();
        int descent = metrics.getDescent();

        // The image is exactly as wide as the text and as tall as ascent plus descent, with the
        // baseline at y = ascent.
        Image rotatedImage = obs.createImage(width, ascent + descent);
        
        Graphics g = rotatedImage.getGraphics();
        // The background is filled opaque white, so the rotated rectangle covers whatever lies
        // beneath it.
        g.setColor(Color.white);
        g.fillRect(0, 0, width, ascent + descent);

        g.setFont(getFont());
        g.setColor(getColor());
        g.drawString(s, 0, ascent);
        g.dispose();
        g.finalize();

        Image img;
        // Angles within 4 degrees of 90, 180 or 270 are snapped to exactly that angle; 0 and other
        // angles are passed through unchanged.
        if (Math.abs(90 - angle) < 4)
            img = ImageLoader.rotate(rotatedImage, 90);
        else if (Math.abs(180 - angle) < 4)
            img = ImageLoader.rotate(rotatedImage, 180);
        else if (Math.abs(270 - angle) < 4)
            img = ImageLoader.rotate(rotatedImage, 270);
        else
            img = ImageLoader.rotate(rotatedImage, angle);

        // The horizontal and vertical offsets locate the baseline start inside the rotated image,
        // so that subtracting them from (x, y) places it there; each quadrant first reduces theta
        // to 0–90 degrees.
        int hoff, voff;
        double theta = (angle * 2 * Math.PI) / 360;
        // Angles below 0 or above 270 fall through to the last branch.
        if ((angle >= 0) && (angle <= 90)) {
            hoff = (int)(Math.sin(theta) * ascent);
            voff = img.getHeight(null) - (int)(Math.cos(theta) * descent);
        }
        else if ((angle > 90 ) && (angle <= 180)) {
            theta -= Math.PI / 2;
            hoff = img.getWidth(null) - (int)(Math.sin(theta) * descent);
            voff = img.getHeight(null) - (int)(Math.sin(theta) * ascent);
        }
        else if ((angle > 180 ) && (angle <= 270)) {
            theta -= Math.PI;
            hoff = img.getWidth(null) - (int)(Math.sin(theta) * ascent);
            voff = (int)(Math.cos(theta) * descent);
        }
        else {
            theta -= 3 * Math.PI / 2;
            hoff = (int)(Math.cos(theta) * descent);
            voff = (int)(Math.sin(theta) * ascent);
        }
        // Drawn at its natural size, with no observer, on the wrapped context.
        graphics.drawImage(img, x - hoff, y - voff, null);
        rotatedImage.flush();
        img.flush();
    }

    /**
     * Fills the four-corner box of the text rotated by `angle` degrees, using the wrapped
     * context's font metrics. For example, at angle 0 with width 50, ascent 10, descent 3 and
     * origin (100, 200), the x corners are 100, 150, 150, 100 and the y corners are 197, 197, 210,
     * 210.
     */
    public void fillTextBounds(String s, int x, int y, int angle) {
        FontMetrics metrics = graphics.getFontMetrics();
        int width = metrics.stringWidth(s);
        int ascent = metrics.getAscent();
        int descent = metrics.getDescent();

        double theta = (angle * 2 * Math.PI) / 360;
        double c = Math.cos(theta);
        double  s1 = Math.sin(theta);
        int[] xpoints = new int[4];
        xpoints[0] = x + (int)(s1 * descent);
        xpoints[1] = x + (int)(c * width + s1 * descent);
        xpoints[2] = x + (int)(c * width - s1 * ascent);
        xpoints[3] = x - (int)(s1 * ascent);

        int[] ypoints = new int[4];
        ypoints[0] = y - (int)(c * descent);
        ypoints[1] = y + (int)(s1 * width - c * descent);
        ypoints[2] = y + (int)(s1 * width + c * ascent);
        ypoints[3] = y + (int)(c * ascent);
        graphics.fillPolygon(xpoints, ypoints, 4);
    }

    /**
     * These buffers are static, so all instances reuse them; each one grows when it is too small
     * and is never shrunk.
     */
    static int[][] pointBuffer = null;
    static boolean[] dashMask = null;

    /**
     * Draws one dashed segment as 1×1 rectangles and returns the dash phase at its end. `phase`
     * indexes into the dash mask, so callers chain segments by passing the returned value into the
     * next call.
     */
    private int drawDashedSegment(int x0, int y0, int x1, int y1, int phase) {
        // some sanity and clip checks
        int[] p0 = null;
        Rectangle r = getClipBounds();
        // If either end lies outside the clip bounds, the segment is clipped first; if the clipper
        // finds no visible part, nothing is drawn and the phase comes back unchanged.
        if ((pattern == null) ||
            (r != null && !(r.contains(x0, y0) && r.contains(x1, y1)) &&
             (null == (p0 = LineClipper.clipLine(getClipBounds(),x0,y0,x1,y1)))))
            return phase;

        if (p0 != null) {
            x0 = p0[0];
            y0 = p0[1];
            x1 = p0[2];
            y1 = p0[3];
        }
        
        int error = 0;
        int dx = x1 - x0;
        int dy = y1 - y0;
        int stepx = 1;
        int stepy = 1;
        int ye = y0;
        int xe = x0;
               
        int dashTotal = 0;
        int[] opr = pattern.getOperands();
        
        // calculate the markers to draw based on the cosine
        // of the segment angle and the dash rules
        double s = 1.0;
        // Dash lengths are multiplied by the sine of the angle between the segment and its minor
        // axis. A 45-degree segment uses s ≈ 0.707, so a dash operand of 4 becomes round(2.83) = 3
        // pixels, while axis-aligned segments keep s = 1.
        if ((dx != 0) && (dy != 0)) {
            double theta = Math.atan2((double)Math.max(Math.abs(dx), Math.abs(dy)),
                                      (double)Math.min(Math.abs(dx), Math.abs(dy)));
      	    s = Math.sin(theta);
        }
       	if ( scaleDashes )
            s *= dashScale;

        // Even-index operands are drawn lengths and odd-index operands are gaps; a gap of exactly
        // 1 is never scaled, and any length that rounds to 0 still counts as 1.
        for (int i=0; i < pattern.getOperandCount(); i++) {
            int d = ((i & 1) == 0)? (int)Math.round(s * opr[i]) :
                ((opr[i] == 1)? 1 : (int)Math.round(s * opr[i]));
            dashTotal += (d == 0 ? 1 : d);
        }

        // edge case 1 : dash line turns out to be a solid line
        if ( dashTotal == 0 ) {
            graphics.drawLine(x0, y0, x1, y1);
            // Because every operand adds at least 1, dashTotal is zero only when the pattern has
            // no operands; in that case the segment is drawn solid and the phase resets to 0.
            return 0;
        }
        else
            if ((dashMask == null) || (dashMask.length < dashTotal))
                dashMask = new boolean[dashTotal];

        // Builds one boolean per pixel of a full dash cycle. Operands [4, 2] with s = 1 give the
        // mask TTTTFF, so total is 6.
        int total = dashTotal;
        for (int i=0, j=0; i < pattern.getOperandCount(); i++) {
            int d = ((i & 1) == 0)? (int)Math.round(s * opr[i]) :
                ((opr[i] == 1)? 1 : (int)Math.round(s * opr[i]));
            for (int k = 0; k < (d == 0 ? 1 : d); k++)
                dashMask[j++] = ((i & 1) == 0);
        }

        // After this step dx and dy are absolute lengths, and the signs live in stepx and stepy.
        if (dx >= 0) stepx = 1; else {stepx = -1; dx = -dx;}
        if (dy >= 0) stepy = 1; else {stepy = -1; dy = -dy;}

        int j = 0;
        // Steps one pixel along the major axis per iteration and uses `error` to decide when to
        // step the minor axis. The buffer holds up to major+1 pixels plus the end point, hence the
        // +2.
        if (dx > dy) {
            if ((pointBuffer == null) || (pointBuffer.length < (dx + 2)))
               pointBuffer = new int[dx + 2][2];
            
            for(int k = 0; k <= dx; k++){
                // The mask is indexed by phase plus distance travelled, so a dash cut off at the
                // end of one segment continues at the start of the next.
                if ( dashMask[(phase + k) % total] ) {
                   pointBuffer[j][0] = xe;
                   pointBuffer[j][1] = ye;
                   j++;
                }
                error += dy;
                if (error >= dx) { error -= dx; ye += stepy;}
                xe += stepx;
            }
        }
        else {
            if ((pointBuffer == null) || (pointBuffer.length < (dy + 2)))
                pointBuffer = new int[dy + 2][2];

            for(int k = 0; k <= dy; k++){
                 if ( dashMask[(phase + k) % total] ) {
                    pointBuffer[j][0] = xe;
                    pointBuffer[j][1] = ye;
                    j++;
                 }
                 error += dx;
                 if (error >= dy) {error -= dy; xe += stepx;}
                 ye += stepy;
            }
        }

        /* draw last point as a 1x1 rectangle */
        pointBuffer[j][0] = x1;
        pointBuffer[j][1] = y1;
        j++;

        // The end point was appended regardless of the mask, so a segment's last pixel is always
        // plotted.
        for(int k = 0; k < j; k++){
            this.graphics.fillRect(pointBuffer[k][0], pointBuffer[k][1], 1, 1);
        }
        // Returns the phase after the segment, measured along the major axis. With mask TTTTFF,
        // phase 0 and dx = 10, pixels k = 0–3 and 6–9 are drawn and the function returns 10 % 6 =
        // 4.
        return (phase + Math.max(dx, dy)) % total;
    }

    /*
     * This method draws a dashed polygon over the graphics context specified.
     */
    public void drawPatternPolygon(int[] xs, int[] ys, int npoints) {
        // Arrays shorter than `npoints` make the call draw nothing.
        if ((xs == null) ||
            (ys == null) ||
            (xs.length < npoints) ||
            (ys.length < npoints))
            return;

        // A single phase runs through every edge, so the dash sequence flows around corners
        // instead of restarting at each vertex.
        int phase = 0;
        for(int i = 0 ; i < npoints - 1 ; i++)
            phase = drawDashedSegment(xs[i], ys[i], xs[i+1], ys[i+1], phase);

        // close polygon if needed
        if ((xs[0] != xs[npoints-1]) || (ys[0] != ys[npoints-1]))
            drawDashedSegment(xs[0], ys[0], xs[npoints-1], ys[npoints-1], phase);
    }
    
    /*
     * This method draws a dashed poly-line over the graphics context specified.
     */
    public void drawPatternPolyline(int[] xs, int[] ys, int npoints) {
        if ((xs == null) ||
            (ys == null) ||
            (xs.length < npoints) ||
            (ys.length < npoints))
            return;

        // The phase is threaded through the segments the same way as for polygons, but no closing
        // edge is added.
        int phase = 0;
        for(int i = 0; i < npoints - 1; i++)
            phase = drawDashedSegment(xs[i], ys[i], xs[i+1], ys[i+1], phase);
    }
    
    /**
     * This method draws a line with thickness.
     */
    public void drawThickLine(int x1, int y1, int x2, int y2) {
                
        // Builds a four-sided polygon around the line, offset by half the thickness along the
        // perpendicular direction.
        double size = (double)thickness / 2.0;
        double dx = x2 - x1;
        double dy = y2 - y1;
        double angleb = 0.0;
        // A vertical line has no defined slope, so the perpendicular is set to π, which gives a
        // horizontal offset of −size and no vertical offset.
        if ( x1 == x2 )
            angleb = Math.PI * 1.0;
        else
            angleb = Math.atan(dy/dx) + Math.PI/2;
        int dx1 = (int)(size * Math.cos(angleb));
        int dy1= (int)(size * Math.sin(angleb));
        
        // The +1 terms widen the far corners by one pixel, so the filled quadrilateral also covers
        // the end pixels.
        int[] xpoly = {x1 - dx1, x2 - dx1 + 1, x2 + dx1 + 1, x1 + dx1};
        int[] ypoly = {y1 - dy1, y2 - dy1, y2 + dy1 + 1, y1 + dy1 + 1};
        graphics.fillPolygon(xpoly, ypoly, 4);
    }
    
    /**
     * This method draws an arc with thickness.
     */
    public void drawThickArc( int x, int y, int width, int height, int startAngle, int arcAngle) {
        // Draws `thickness` concentric outlines, starting thickness/2 outside the requested box
        // and moving inward by 1 pixel per side each pass. With thickness 3, x = 10 and width 20,
        // the passes use x = 9 with width 23, x = 10 with width 21, and x = 11 with width 19.
        int nx = x - thickness/2;
        int ny = y - thickness/2;
        int nwidth = width + thickness;
        int nheight = height + thickness;
        for(int i = 0 ; i < thickness; i++){
            graphics.drawArc(nx, ny, nwidth, nheight, startAngle, arcAngle);
            // The four extra outlines, offset by one pixel, fill the gaps left between consecutive
            // rings; the final ring skips them.
            if ( i+1 < thickness){
                graphics.drawArc(nx, ny, nwidth-1, nheight-1, startAngle, arcAngle);
                graphics.drawArc(nx+1, ny, nwidth-1, nheight-1, startAngle, arcAngle);
                graphics.drawArc(nx, ny+1, nwidth-1, nheight-1, startAngle, arcAngle);
                graphics.drawArc(nx+1, ny+1, nwidth-1, nheight-1, startAngle, arcAngle);
                nx++;
                ny++;
                nwidth -= 2;
                nheight -= 2;
            }
        }
    }

    /**
     * This method draws an oval with thickness.
     */
    public void drawThickOval( int x, int y, int width, int height) {
        // Uses the same ring scheme as `drawThickArc`: thickness/2 outside the box, stepping
        // inward by 1 pixel per side each pass.
        int nx = x - thickness/2;
        int ny = y - thickness/2;
        int nwidth = width + thickness;
        int nheight = height + thickness;
        for(int i = 0 ; i < thickness; i++){
            graphics.drawOval(nx, ny, nwidth, nheight);
            if ( i+1 < thickness){
                graphics.drawOval(nx, ny, nwidth-1, nheight-1);
                graphics.drawOval(nx+1, ny, nwidth-1, nheight-1);
                graphics.drawOval(nx, ny+1, nwidth-1, nheight-1);
                graphics.drawOval(nx+1, ny+1, nwidth-1, nheight-1);
                nx++;
                ny++;
                nwidth -= 2;
                nheight -= 2;
            }
        }
    }
    
    /**
     * This method draws a round rectangle with thickness.
     */
    public void drawThickRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // Uses the same ring scheme as `drawThickArc`, while the arc sizes stay fixed for every
        // ring.
        int nx = x - thickness/2;
        int ny = y - thickness/2;
        int nwidth = width + thickness;
        int nheight = height + thickness;
        for(int i = 0 ; i < thickness; i++){
            graphics.drawRoundRect(nx, ny, nwidth, nheight, arcWidth, arcHeight);
            if ( i+1 < thickness){
                graphics.drawRoundRect(nx, ny, nwidth-1, nheight-1, arcWidth, arcHeight);
                graphics.drawRoundRect(nx+1, ny, nwidth-1, nheight-1, arcWidth, arcHeight);
                graphics.drawRoundRect(nx, ny+1, nwidth-1, nheight-1, arcWidth, arcHeight);
                graphics.drawRoundRect(nx+1, ny+1, nwidth-1, nheight-1, arcWidth, arcHeight);
                nx++;
                ny++;
                nwidth -= 2;
                nheight -= 2;
            }
        }
    }
    
    /**
     * Multiplies a 4×4 matrix by a 4×2 matrix whose columns are x and y; `result` is cleared first
     * because it is reused between curves.
     */
    private void multiply(float[][] a, float[][] b, float result[][]) {
        for(int i = 0; i < 4; i++) {
            for(int j = 0; j < 2; j++) {
                result[i][j] = 0.f;
            }
        }
        for(int i = 0; i < 4; i++) {
            for(int j = 0; j < 2; j++) {
                for(int k = 0; k < 4; k++) {
                    result[i][j] += a[i][k] * b[k][j];
                }
            }
        }
    }
    
    /**
     * Maps the cubic coefficients [a, b, c, d] to forward-difference form for step h =
     * 1/interpolations. Row 0 gives the start point d, row 1 gives ah³+bh²+ch, row 2 gives
     * 6ah³+2bh², and row 3 gives 6ah³.
     */
    private float[][] forwardDifferenceMatrix(int interpolations) {
        // With interpolations = 10, di is 0.1, so each curve becomes 10 line segments.
        float di = (float) (1.0 / (float)interpolations);
        float[][] fdm = new float[4][4];
        
        fdm[0][0] = 0.f;
        fdm[0][1] = 0.f;
        fdm[0][2] = 0.f;
        fdm[0][3] = 1.f;
		
        fdm[1][0] = di * di * di;
        fdm[1][1] = di * di;
        fdm[1][2] = di;
        fdm[1][3] = 0.f;
		
        fdm[2][0] = 6.f * fdm[1][0];
        fdm[2][1] = 2.f * fdm[1][1];
        fdm[2][2] = 0.f;
        fdm[2][3] = 0.f;
		
        fdm[3][0] = fdm[2][0];
        fdm[3][1] = 0.f;
        fdm[3][2] = 0.f;
        fdm[3][3] = 0.f;
		
        return fdm;
    }
    
}
