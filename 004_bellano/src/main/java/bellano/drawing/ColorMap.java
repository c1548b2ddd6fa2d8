/*
 * Maps integer indices to colors held in an array reference supplied by the constructor or
 * setColors, which is kept without copying.
 */
package bellano.drawing;

import java.awt.Color;

public class ColorMap {
    private Color[] colors;

    public ColorMap () {
        super();
    }


    public ColorMap (Color[] pColorMap) {
        setColors(pColorMap);
    }


    public void setColors (Color[] pColorMap) {
        colors = pColorMap;
    }


    public Color getColor (int Index) throws ArrayIndexOutOfBoundsException {
        // A null map, a negative index or an index past the end all raise the same exception.
        if (colors == null || Index < 0 || colors.length <= Index) {
            throw new ArrayIndexOutOfBoundsException ("Invalid color map entry.");
        } else {
            return colors[Index];
        }
    }

}
