/*
 * Axis-aligned integer rectangle kept as public min and max corners, used as the bounds of drawing
 * opcodes and for viewport culling. The include, inflate, translate and moveTo methods change the
 * instance in place, while intersect and union return new rectangles and leave both inputs as they
 * were. Nothing keeps min ≤ max, so an inverted rectangle can exist and reads as empty.
 */
package bellano.drawing;

import java.awt.Point;

public class DWFRectangle
{
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

    public DWFRectangle() {}

    public DWFRectangle(int minX, int minY, int maxX, int maxY)
    {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Copies the points as given without ordering them; fromCorners sorts the corners.
     */
    public DWFRectangle(Point p1, Point p2)
    {
        this.minX = p1.x;
        this.minY = p1.y;
        this.maxX = p2.x;
        this.maxY = p2.y;
    }

    public DWFRectangle(DWFRectangle r)
    {
        minX = r.minX;
        minY = r.minY;
        maxX = r.maxX;
        maxY = r.maxY;
    }

    public void includePoint(Point p)
    {
        includeXY(p.x, p.y);
    }

    /**
     * Only ever grows the box. A box from the no-arg constructor starts at all zeros, so it keeps
     * the origin inside after any includes.
     */
    public void includeXY(int x, int y)
    {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public void includeRect(DWFRectangle r)
    {
        minX = Math.min(minX, r.minX);
        minY = Math.min(minY, r.minY);
        maxX = Math.max(maxX, r.maxX);
        maxY = Math.max(maxY, r.maxY);
    }

    public boolean containsPoint(Point p)
    {
        return containsXY(p.x, p.y);
    }

    /**
     * Inclusive on all four edges, unlike overlaps.
     */
    public boolean containsXY(int x, int y)
    {
        return minX <= x && minY <= y && x <= maxX && y <= maxY;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof DWFRectangle)) {
            return false; }

        DWFRectangle r = (DWFRectangle) o;

        return minX == r.minX && minY == r.minY &&
            maxX == r.maxX && maxY == r.maxY;
    }

    /**
     * Subtracting in long avoids int overflow: minX = Integer.MIN_VALUE and maxX =
     * Integer.MAX_VALUE give 4294967295. An inverted box gives 0, not a negative width.
     */
    public long getWidth()
    {
        return Math.max((long) maxX - minX, 0);
    }

    public long getHeight()
    {
        return Math.max((long) maxY - minY, 0);
    }

    /**
     * Moves each side out by dx and dy, or in when they are negative. The sums are done in long
     * and saturated by setClamped, so maxX = Integer.MAX_VALUE - 1 with dx = 5 ends at
     * Integer.MAX_VALUE.
     */
    public void inflate(int dx, int dy)
    { 
        setClamped((long) minX - dx, (long) minY - dy,
                   (long) maxX + dx, (long) maxY + dy);
    }

    /**
     * Boxes that do not meet give an inverted result: (0,0,5,5) and (10,10,20,20) give
     * (10,10,5,5), which isEmpty reports as empty.
     */
    public DWFRectangle intersect(DWFRectangle r)
    {
        return new DWFRectangle(Math.max(minX, r.minX),
                                Math.max(minY, r.minY),
                                Math.min(maxX, r.maxX),
                                Math.min(maxY, r.maxY));
    }

    /**
     * Strict comparisons, so boxes that only share an edge, like (0,0,5,5) and (5,0,9,5), do not
     * overlap.
     */
    public boolean overlaps(DWFRectangle r)
    {
        return this.minX < r.maxX && this.minY < r.maxY &&
            this.maxX > r.minX && this.maxY > r.minY;
    }

    public boolean isEmpty()
    {
        return minX >= maxX || minY >= maxY;
    }

    public void translate(int dx, int dy)
    {
        minX += dx;
        minY += dy;
        maxX += dx;
        maxY += dy;
    }

    /**
     * max is shifted before min is overwritten because the shift needs the old min, which keeps
     * the size.
     */
    public void moveTo(final int newMinX, final int newMinY)
    {
        maxX += newMinX - minX;
        maxY += newMinY - minY;
        minX = newMinX;
        minY = newMinY;
    }

    public String toString()
    {
        return "DWFRectangle : [x1 = " + minX + " y1 = " + minY +
            " x2 = " + maxX + " y2 = " + maxY + "]";
    }

    public DWFRectangle union(DWFRectangle r)
    {
        return new DWFRectangle(Math.min(minX, r.minX),
                                Math.min(minY, r.minY),
                                Math.max(maxX, r.maxX),
                                Math.max(maxY, r.maxY));
    }

    /**
     * Saturates each long to the int range instead of letting it wrap.
     */
    protected void setClamped(long minX, long minY, long maxX, long maxY)
    {
        this.minX = (int) (minX < 0 ? Math.max(minX, Integer.MIN_VALUE) : Math.min(minX, Integer.MAX_VALUE));
        this.minY = (int) (minY < 0 ? Math.max(minY, Integer.MIN_VALUE) : Math.min(minY, Integer.MAX_VALUE));
        this.maxX = (int) (maxX < 0 ? Math.max(maxX, Integer.MIN_VALUE) : Math.min(maxX, Integer.MAX_VALUE));
        this.maxY = (int) (maxY < 0 ? Math.max(maxY, Integer.MIN_VALUE) : Math.min(maxY, Integer.MAX_VALUE));
    }

    /**
     * Sorts each axis, so any two opposite corners give min ≤ max.
     */
    public static final DWFRectangle fromCorners(Point p1, Point p2)
    {
        return new DWFRectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y),
                                Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
    }
}
