package bellano.image.filter;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * <code>RotationFilter</code> is for rotating an image.
 */
public class RotationFilter extends ImageFilter {
    /**
     * @param angle rotation angle in radians
     */
    public RotationFilter(double angle) {
        // The angle is in radians. Only its sine and cosine are kept.
        sine = Math.sin(angle);
        cosine = Math.cos(angle);
    }

    /**
     * Rotates the point by the negative rotation angle and stores the result
     * in <code>transformedPoint</code>.
     */
    public void inverseTransform(double x, double y, double[] transformedPoint) {
        // This rotates by minus the angle. For a quarter turn (sin 1, cos 0), the point (1,0)
        // becomes (0,-1).
        transformedPoint[0] = cosine * x + sine * y;
        transformedPoint[1] = cosine * y - sine * x;
    }

    /**
     * Rotates the point by the rotation angle and stores the result in
     * <code>transformedPoint</code>.
     */
    public void transform(double x, double y, double[] transformedPoint) {
        transformedPoint[0] = cosine * x - sine * y;
        transformedPoint[1] = cosine * y + sine * x;
    }

    /**
     * Transforms the box by the inverse transformation. Invokes
     * <code>inverseTransform</code> for the corners of the box, then computes
     * the spanned box of the transformed points.
     */
    public void transformBounds(Rectangle box) {
        // Example: a 10x20 box at the origin with a quarter turn has corners mapping to (0,0),
        // (0,-10), (20,0) and (20,-10). The result is x=0, y=-10, width 21, height 11.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (int row = 0; row <= 1; row++) {
            for (int col = 0; col <= 1; col++) {
                inverseTransform(box.x + col * box.width,
                        box.y + row * box.height, transformedPoint);
                minX = Math.min(minX, transformedPoint[0]);
                minY = Math.min(minY, transformedPoint[1]);
                maxX = Math.max(maxX, transformedPoint[0]);
                maxY = Math.max(maxY, transformedPoint[1]);
            }
        }

        box.x = (int) Math.floor(minX);
        box.y = (int) Math.floor(minY);
        // The +1 counts both end pixels, so the box is never empty.
        box.width = (int) Math.ceil(maxX) - box.x + 1;
        box.height = (int) Math.ceil(maxY) - box.y + 1;
    }

    /**
     * Sets the drawing width and height to fit into the target canvas.
     */
    public void setDimensions(int width, int height) {
        Rectangle sourceBounds = new Rectangle(0, 0, width, height);
        transformBounds(sourceBounds);

        // Translate back after rotation.
        offsetX = -sourceBounds.x;
        offsetY = -sourceBounds.y;

        // Needed to create the source array.
        srcWidth = width;
        srcHeight = height;

        // The rotated image size.
        dstWidth = sourceBounds.width;
        dstHeight = sourceBounds.height;

        // Create a pixel array for storing the source data.
        pixels = new int[srcWidth * srcHeight];

        // Set the image size.
        consumer.setDimensions(dstWidth, dstHeight);
    }

    /**
     * Forward the default model, because all pixels are stored as default ARGB before painting.
     */
    public void setColorModel(ColorModel model) {
        // Every input pixel values of type int or byte are converted to
        // pixel values which belongs to defaultColorModel.
        consumer.setColorModel(defaultColorModel);
    }

    /**
     * Sets the hints of the <code>ImageConsumer</code>. The consumer gets:
     *
     * TOPDOWNLEFTRIGHT - The pixels will be delivered in top-down and left-to-right order.
     * COMPLETESCANLINES - Complete scanlines will be delivered.
     * SINGLEPASS - Every pixel will only be delivered once.
     * SINGLEFRAME - Only if the source has given this hint.
     */
    public void setHints(int hints) {
        // The rotated image is delivered line by line in imageComplete(),
        // only the SINGLEFRAME hint of the source is passed on.
        consumer.setHints(0xe | (hints & 0x10));
    }

    /**
     * Stores the rectangular region of byte pixels in the buffered source
     * image, converted to the default color model.
     *
     * @param srcX the x-coordinate of the upper-left corner inside a buffered
     *        image canvas
     * @param srcY the y-coordinate of the upper-left corner inside a buffered
     *        image canvas
     * @param srcWidth the width of the rectangle
     * @param srcHeight the height of the rectangle
     * @param model the image color model
     * @param sourcePixels the pixel array
     * @param offset offset of the first pixel in the array
     * @param scanSize distance between the starts of two rows in the array
     */
    public void setPixels(int srcX, int srcY, int srcWidth, int srcHeight,
                          ColorModel model, byte[] sourcePixels, int offset,
                          int scanSize) {
        int srcOff = offset;              // sourcePixels offset
        // this.srcWidth is the full source width, and srcWidth is the width of the delivered
        // rectangle.
        int dstOff = srcY * this.srcWidth + srcX; // rotation pixels offset

        for (int y = 0; y < srcHeight; y++) {
            for (int x = 0; x < srcWidth; x++) {
                // The & 0xff turns the signed byte into a palette index from 0 to 255.
                pixels[dstOff++] = model.getRGB(sourcePixels[srcOff++] & 0xff);
            }

            // Move each index to the start of the next row in its own array.
            srcOff += (scanSize - srcWidth);
            dstOff += (this.srcWidth - srcWidth);
        }
    }

    /**
     * Stores the rectangular region of int pixels in the buffered source
     * image, converted to the default color model.
     *
     * @param srcX the x-coordinate of the upper-left corner inside a buffered
     *        image canvas
     * @param srcY the y-coordinate of the upper-left corner inside a buffered
     *        image canvas
     * @param srcWidth the width of the rectangle
     * @param srcHeight the height of the rectangle
     * @param model the image color model
     * @param sourcePixels the pixel array
     * @param offset offset of the first pixel in the array
     * @param scanSize distance between the starts of two rows in the array
     */
    public void setPixels(int srcX, int srcY, int srcWidth, int srcHeight,
                          ColorModel model, int[] sourcePixels, int offset, int scanSize) {
        int srcOff = offset;              // sourcePixels offset
        int dstOff = srcY * this.srcWidth + srcX; // rotation pixels offset

        // This is an identity check. Pixels already in the default model can be copied unchanged.
        if (model == defaultColorModel) {
            // The faster solution.
            // Copy the source pixels into the rotation array line by line.
            for (int line = 0; line < srcHeight; line++) {
                System.arraycopy(sourcePixels, srcOff, pixels, dstOff, srcWidth);
                srcOff += scanSize;
                dstOff += this.srcWidth;
            }
        } else {
            // The more slow solution.
            for (int y = 0; y < srcHeight; y++) {
                for (int x = 0; x < srcWidth; x++) {
                    pixels[dstOff++] = model.getRGB(sourcePixels[srcOff++]);
                }

                srcOff += (scanSize - srcWidth);
                dstOff += (this.srcWidth - srcWidth);
            }
        }
    }

    /**
     * Paints the image into the target canvas line by line.
     */
    public void imageComplete(int status) {
        // On error or abort the status is passed on without painting anything.
        if ((status == IMAGEERROR) || (status == IMAGEABORTED)) {
            consumer.imageComplete(status);
        } else {
            // A single line buffer is reused for every row.
            int[] pixelLine = new int[dstWidth];

            for (int y = 0; y < dstHeight; y++) {
                // Find the source points of the start and the end of the line.
                transform(-offsetX, y - offsetY, transformedPoint);

                double sx1 = transformedPoint[0];       // source x1
                double sy1 = transformedPoint[1];       // source y1
                transform(dstWidth - offsetX, y - offsetY, transformedPoint);

                double sx2 = transformedPoint[0];       // source x2
                double sy2 = transformedPoint[1];       // source y2

                // Calculate the source step between two target pixels.
                double stepX = (sx2 - sx1) / dstWidth;
                double stepY = (sy2 - sy1) / dstWidth;

                // Write a line of pixels.
                for (int x = 0; x < dstWidth; x++) {
                    // Nearest-neighbour sampling. Points outside the source give transparent
                    // pixels.
                    int ix = (int) Math.round(sx1);
                    int iy = (int) Math.round(sy1);

                    if ((ix >= 0) && (iy >= 0) && (ix < srcWidth) && (iy < srcHeight)) {
                        pixelLine[x] = pixels[iy * srcWidth + ix];
                    } else {
                        pixelLine[x] = 0;       // transparent
                    }

                    // Find the next source point.
                    sx1 += stepX;
                    sy1 += stepY;
                }

                // Write the actual line to the target.
                consumer.setPixels(0, y, dstWidth, 1, defaultColorModel,
                        pixelLine, 0, dstWidth);
            }

            // Completion is reported only after every row has been delivered.
            consumer.imageComplete(status);
        }
    }

    /**
     * The sine of the rotation angle.
     */
    private double sine;

    /**
     * The cosine of the rotation angle.
     */
    private double cosine;

    /**
     * A temporary array for the transformations.
     */
    private double[] transformedPoint = new double[2];

    /**
     * Pixel array. It's needed during the rotation process.
     */
    private int[] pixels;

    /**
     * Rotation parameters: offset-x.
     */
    private int offsetX;

    /**
     * Rotation parameters: offset-y.
     */
    private int offsetY;

    /**
     * Source image width.
     */
    private int srcWidth;

    /**
     * Source image height.
     */
    private int srcHeight;

    /**
     * Destination image width.
     */
    private int dstWidth;

    /**
     * Destination image height.
     */
    private int dstHeight;

    /**
     * By default we work with the default color model.
     */
    private static ColorModel defaultColorModel = ColorModel.getRGBdefault();
}
