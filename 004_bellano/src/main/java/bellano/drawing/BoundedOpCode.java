package bellano.drawing;

import java.awt.Point;

public abstract class BoundedOpCode extends OpCode {

    protected DWFRectangle bounds;

    /** Get bounds as DWFRectangle object.
        @return DWFRectangle
    */
    public DWFRectangle getBounds() {
        return bounds;
    }


    /** Compute the bounding box of a set of points
        @param nCount number of points/coords
        @param pX source of X coordinates
        @param pY source of Y coordinates
        @return DWFRectangle of bounds
    */
    public static final DWFRectangle computeBounds(int nCount, int[] pX, int[] pY) {
        DWFRectangle dwfRectangle = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0; i < nCount; i++) {
            dwfRectangle.includeXY(pX[i], pY[i]);
        }
        return dwfRectangle;
    }


    /** Compute the bounding box of a set of points
        @param pPoints points to determine bounds from
        @return DWFRectangle of bounds
    */
    public static final DWFRectangle computeBounds(Point[] pPoints) {
        DWFRectangle dwfRectangle = new DWFRectangle(Integer.MAX_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (int i = 0; i < pPoints.length; i++) {
            dwfRectangle.includePoint(pPoints[i]);
        }
        return dwfRectangle;
    }

}
