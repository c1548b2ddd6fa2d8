package bellano.image.filter;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * At the moment the color model of the image must be default.
 */
public class ContourFilter extends RGBImageFilter {
    /**
     * Creates a <code>ContourFilter</code> with a
     * threshold of grey value 128.
     */
    public ContourFilter() {
        this(128);
    }

    /**
     * Creates a <code>ContourFilter</code> with the specified threshold.
     */
    public ContourFilter(int threshold) {
        this(Color.gray, Color.white, threshold);
    }

    public ContourFilter(Color clrContour, Color clrShadow,
                         int threshold) {
        if (clrContour == null) {
            throw (new IllegalArgumentException("clrContour == null"));
        }

        contourColor = clrContour;

        if (clrShadow == null) {
            throw (new IllegalArgumentException("clrShadow == null"));
        }

        shadowColor = clrShadow;
        this.threshold = threshold;
        // Pixels must be filtered in place, because the shadow pass compares neighbouring
        // positions. Filtering palette entries would skip that pass.
        canFilterIndexColorModel = false;
    }

    public int filterRGB(int x, int y, int rgb) {
        Color color = new Color(rgb);
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        // Alpha comes from the top byte, because new Color(rgb) treats the value as opaque.
        int a = (rgb >> 24) & 0xff;
        int grey;

        if (a == 0) {
            return (rgb);
        } else {
            // For example, r=200, g=100, b=60 gives grey 120, which is not above 128, so the pixel
            // gets the contour colour.
            grey = (r + g + b) / 3;

            if (grey > threshold) {
                // 0 is fully transparent, which the shadow test below relies on.
                return (0);
            } else {
                return (0xff000000 | contourColor.getRGB());
            }
        }

    }

    public void filterRGBPixels(int x, int y, int w, int h, int[] pixels,
                                int off, int scansize) {
        int i = off;

        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                pixels[i] = filterRGB(x + col, y + row, pixels[i]);

                // A transparent pixel whose upper-left neighbour is contour becomes shadow. Column
                // 0 has no such neighbour. previousRow persists across calls.
                if (previousRow != null && col > 0) {
                    if (previousRow[col - 1] == (0xff000000 |
                            contourColor.getRGB()) &&
                            (pixels[i] & 0xff000000) == 0) {
                        pixels[i] = 0xff000000 | shadowColor.getRGB();
                    }
                }

                i++;
            }

            if (previousRow == null) {
                previousRow = new int[w];
            }

            for (int col = 0; col < w; col++) {
                // i is now one past the current row, so this copies the filtered row, including
                // shadow pixels, for the next row's comparison.
                previousRow[col] = pixels[i - w + col];
            }

            // Skip any padding so i starts the next row.
            i += scansize - w;
        }

        consumer.setPixels(x, y, w, h, ColorModel.getRGBdefault(), pixels, off,
                scansize);
    }

    private Color contourColor = Color.lightGray;
    private Color shadowColor = Color.white;

    /**
     * The threshold grey value. If the grey value of an RBG colour is above
     * the threshold, then the pixel will be transparent, otherwise
     * <code>contourColor</code> will be used.
     */
    private int threshold = 128;

    /**
     * The row of pixels before the current one.
     */
    private int[] previousRow;
}
