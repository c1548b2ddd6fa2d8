package bellano.geom;

import java.awt.Rectangle;

/**
 * Clips line segments to a rectangle (Cohen-Sutherland).
 */
public class LineClipper {
private static final int LEFT = 1;
private static final int RIGHT = 2;
private static final int TOP = 4;
private static final int BOTTOM = 8;

private static int outcode(Rectangle clip, double x, double y) {
    int code = 0;
    if (x < clip.x)
        code |= LEFT;
    else if (x > clip.x + clip.width - 1)
        code |= RIGHT;
    if (y < clip.y)
        code |= TOP;
    else if (y > clip.y + clip.height - 1)
        code |= BOTTOM;
    return code;
}

/**
 * Returns {x0, y0, x1, y1} of the part of the segment inside clip, or null when none is.
 */
public static int[] clipLine(Rectangle clip, int x0, int y0, int x1, int y1) {
    double ax = x0, ay = y0, bx = x1, by = y1;
    double xmin = clip.x, ymin = clip.y;
    double xmax = clip.x + clip.width - 1, ymax = clip.y + clip.height - 1;
    int codeA = outcode(clip, ax, ay);
    int codeB = outcode(clip, bx, by);
    while (true) {
        if ((codeA | codeB) == 0)
            return new int[] { (int)Math.round(ax), (int)Math.round(ay), (int)Math.round(bx), (int)Math.round(by) };
        if ((codeA & codeB) != 0)
            return null;
        int code = (codeA != 0) ? codeA : codeB;
        double x, y;
        if ((code & TOP) != 0) {
            x = ax + (bx - ax) * (ymin - ay) / (by - ay);
            y = ymin;
        } else if ((code & BOTTOM) != 0) {
            x = ax + (bx - ax) * (ymax - ay) / (by - ay);
            y = ymax;
        } else if ((code & LEFT) != 0) {
            y = ay + (by - ay) * (xmin - ax) / (bx - ax);
            x = xmin;
        } else {
            y = ay + (by - ay) * (xmax - ax) / (bx - ax);
            x = xmax;
        }
        if (code == codeA) {
            ax = x;
            ay = y;
            codeA = outcode(clip, ax, ay);
        } else {
            bx = x;
            by = y;
            codeB = outcode(clip, bx, by);
        }
    }
}
}
