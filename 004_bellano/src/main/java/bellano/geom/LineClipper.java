/*
 * Cohen-Sutherland clipping: while either endpoint lies outside, that endpoint is moved along the
 * segment onto the clip edge its outcode names, and the loop stops when both endpoints are inside
 * or both lie beyond the same edge.
 */
package bellano.geom;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Clips line segments to a rectangle (Cohen-Sutherland).
 */
public class LineClipper {
/**
 * Returns {x0, y0, x1, y1} of the part of the segment inside clip, or null when none is.
 */
public static int[] clipLine(Rectangle clip, int x0, int y0, int x1, int y1) {
    double ax = x0, ay = y0, bx = x1, by = y1;
    int codeA = clip.outcode(ax, ay);
    int codeB = clip.outcode(bx, by);
    while ((codeA | codeB) != 0) {
        // Both endpoints lie beyond one edge, so no part of the segment can cross the rectangle.
        if ((codeA & codeB) != 0)
            return null;
        int code = (codeA != 0) ? codeA : codeB;
        double x, y;
        if ((code & Rectangle2D.OUT_TOP) != 0) {
            y = clip.getMinY();
            // Only one endpoint is above the top, so by - ay is never zero here; for example, clip
            // 0..10 and segment (5,-5)-(5,5) give x = 5, y = 0.
            x = ax + (bx - ax) * (y - ay) / (by - ay);
        } else if ((code & Rectangle2D.OUT_BOTTOM) != 0) {
            y = clip.getMaxY();
            x = ax + (bx - ax) * (y - ay) / (by - ay);
        } else if ((code & Rectangle2D.OUT_LEFT) != 0) {
            x = clip.getMinX();
            y = ay + (by - ay) * (x - ax) / (bx - ax);
        } else {
            x = clip.getMaxX();
            y = ay + (by - ay) * (x - ax) / (bx - ax);
        }
        if (code == codeA) {
            ax = x;
            ay = y;
            codeA = clip.outcode(ax, ay);
        } else {
            bx = x;
            by = y;
            codeB = clip.outcode(bx, by);
        }
    }
    return new int[] { (int)Math.round(ax), (int)Math.round(ay), (int)Math.round(bx), (int)Math.round(by) };
}
}
