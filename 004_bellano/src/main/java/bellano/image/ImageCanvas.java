package bellano.image;

import bellano.widgets.ClientArea;
import bellano.widgets.ScrollablePanel;
import bellano.widgets.Theme;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * <P>
 * An image canvas is an object that presents the content of an {@link ImageLoader}. It might not
 * display the whole image but only a part of it.
 * </P>
 * <P>
 * Also note that the created canvas does not have any visible borders associated with it.
 * </P>
 * 
 * @see ClientArea
 */
public class ImageCanvas extends ScrollablePanel implements ClientArea
{
    /** Minimum size of a drag operation; to perform a "zoom-to-rect" action. */
    private static final Dimension MIN_DRAG_SIZE = new Dimension(4, 4);

    /** The image source. */
    private ImageLoader source;

    /** The image. */
    private Image image;

    /** The fit size. */
    private Dimension fitSize = new Dimension(0, 0);

    /** The zoom. */
    private double zoom = 1.0;

    /** The offset. */
    private Point offset = new Point(0, 0);

    /** The backbuffer (for double-buffering) */
    private Image buffer;

    /** The list of listeners. */
    private Vector listeners = new Vector();

    /**
     * Returns the source bitmap associated with this canvas.
     * 
     * @return Returns null if no bitmap is attached, otherwise it returns the attached
     *         {@link ImageLoader} instance.
     */
    public ImageLoader getSource()
    {
        return source;
    }

    /**
     * Sets the new image content. It can be null; in that case, the canvas will be empty.
     * 
     * @param source
     *            The new source content.
     */
    public void setSource(ImageLoader source)
    {
        this.source = source;
        if (source != null) {
            this.image = source.getImage();
            computeFitSize();
            zoomToFit();
        } else {
            this.image = null;
            this.fitSize.setSize(0, 0);
        }
    }

    /**
     * Gets the size that will fit the image in this display area. Null, if there is no image.
     * 
     * @return Returns the calculated fit size; or null, if there is no active image.
     */
    public Dimension getFitSize()
    {
        if (image == null)
            return null;
        else
            return fitSize;
    }

    /**
     * Returns the current zoom factor (comparing to fitSize).
     * 
     * @return The calculated zoom factor; the size of the original image (source) is used as the
     *         basis of the calculation.
     */
    public double getZoom()
    {
        return zoom;
    }

    /**
     * This method returns the view rectangle. The view rectangle defines which part of the source
     * image is currently appearing in the widget. The return value of this method defines only
     * those parts of the bitmap that are are visible. If the image is fully visible, the returned
     * rectangle spans the whole image (which is not always the entire canvas rectangle).
     * 
     * @return Returns null if there is no bitmap shown on this control. Otherwise, it returns a
     *         {@link Rectangle} instance.
     */
    public Rectangle getViewport()
    {
        Rectangle viewport = null;

        if (image != null) {
            Rectangle inner = getInnerRect();
            int fitW = fitSize.width;
            int fitH = fitSize.height;
            int actualFitW = (int) Math.round(zoom * fitW);
            int actualFitH = (int) Math.round(zoom * fitH);

            if (actualFitW < inner.width)
                viewport = new Rectangle(0, 0, fitW, fitH);
            else
                viewport = new Rectangle(
                    (int) (offset.x / zoom),
                    (int) (offset.y / zoom),
                    (int) Math.round(inner.width / zoom),
                    (int) Math.round(inner.height / zoom));
        }

        return viewport;
    }

    /**
     * This method makes the view to display the content of the specified rect.
     * 
     * @param rect
     *            The destination rectangle shapes the parameters of the new view.
     */
    public void zoomToRect(Rectangle rect)
    {
        // Zooming is performed only if the image is non-null and the
        // rectangle has the expected minimum size.
        if (image != null && rect.width > MIN_DRAG_SIZE.width && rect.height > MIN_DRAG_SIZE.height) {
            // Making a copy for internal "working" from the rectangle.
            Rectangle original = new Rectangle(rect);

            // Fitting in the 'rect' into the 'this' while keeping the aspect ratio.
            double scrollerRatioX = (double) fitSize.width / (double) rect.width;
            double scrollerRatioY = (double) fitSize.height / (double) rect.height;
            if (scrollerRatioY < scrollerRatioX)
                rect.width = (int) (scrollerRatioX / scrollerRatioY * rect.width);
            else
                rect.height = (int) (scrollerRatioY / scrollerRatioX * rect.height);

            // According to the above "stretch", the area that we are to
            // show with the drag/zoom operation may now cover at least the
            // fit size; thus it would be best to simulate a "zoom-to-fit"
            // event.
            if (rect.width >= fitSize.width && rect.height >= fitSize.height) {
                zoomToFit();
                return;
            }

            // Aligning the rect into the imageViewport.
            rect.x = Math.max(rect.x, 0);
            rect.y = Math.max(rect.y, 0);

            // The right and bottom border adjustments will make us
            // to move out of the current client area.
            if (rect.x + rect.width > fitSize.width) {
                double scale = (double) fitSize.width / (rect.x + rect.width);
                rect.width = (int) (scale * rect.width);
                rect.height = (int) (scale * rect.height);
            }
            if (rect.y + rect.height > fitSize.height) {
                double scale = (double) fitSize.height / (rect.y + rect.height);
                rect.width = (int) (scale * rect.width);
                rect.height = (int) (scale * rect.height);
            }

            // In order to keep the original drag point at the center of
            // the client area (newly zoomed), we have to compute the
            // "center" offset that measures the distance between the
            // original rect and the magnified rect; but taking the zoom
            // factor into the consideration.
            Rectangle inner = getInnerRect();
            Point offset = new Point(
                (rect.width - original.width) / 2,
                (rect.height - original.height) / 2);
            zoom = (double) inner.width / (double) rect.width;

            // Finally, we can normalize the rectangle as the "new view".
            offset = new Point(
                (int) ((rect.x - offset.x) * zoom),
                (int) ((rect.y - offset.y) * zoom));

            // We can now fill the new normalized offset after computing
            // the zoom factor.
            this.offset = offset;

            // Notify the listeners about the change.
            notifyListeners();
        }
    }

    /**
     * This method performs the scroll operation without the ScrollBar events. It displaces the view
     * port with a power of the dp. The displacement is performed according to the current zoom.
     * 
     * @param dp
     *            The displacement 'vector'. A point that specifies the displacement in pixel units.
     */
    public void scrollBy(Point dp)
    {
        offset.x += dp.x * zoom;
        offset.y += dp.y * zoom;

        Rectangle inner = getInnerRect();
        int fitW = (int) Math.round(zoom * fitSize.width);
        int fitH = (int) Math.round(zoom * fitSize.height);

        offset.x = Math.max(offset.x, 0);
        offset.y = Math.max(offset.y, 0);
        offset.x = offset.x + inner.width > fitW ? fitW - inner.width : offset.x;
        offset.y = offset.y + inner.height > fitH ? fitH - inner.height : offset.y;

        // Notify the listeners about the change.
        notifyListeners();
    }

    /**
     * This method translates a control window point to the drawn bitmap area.
     * 
     * @param point
     *            The pixel in 'this' window. This must be a 'local' Point instance of this widget.
     * @return Returns null if the specified point is outside of the drawn bitmap. The image point
     *         otherwise.
     */
    public Point toImagePoint(Point point)
    {
        Rectangle inner = getInnerRect();
        if (point == null || !(inner.contains(point)))
            return null;

        Point ptInImage = new Point(0, 0);

        // Translating injected point into the image coordinate system.
        double zoom = getZoom();
        ptInImage.x = (int) Math.round((point.x - inner.x) / zoom) + (int) (offset.x / zoom);
        ptInImage.y = (int) Math.round((point.y - inner.y) / zoom) + (int) (offset.y / zoom);
        return ptInImage;
    }

    /**
     * Obtains the rectangle being taken by the actual drawect image.
     * 
     * @return Returns null if this canvas is not bound to any {@link ImageLoader} source. The
     *         calculated {@link Rectangle} otherwise. This method takes into consideration the zoom
     *         and the scolled offset.
     */
    public Rectangle getDisplayedRect()
    {
        if (image == null)
            return null;

        Rectangle inner = getInnerRect();
        Rectangle displayed;
        int fitW = (int) Math.round(zoom * fitSize.width);
        int fitH = (int) Math.round(zoom * fitSize.height);

        // When the bitmap fits in both directions, it means that all fit
        // into view. This way the bitmap rectangle will be between the
        // following edges (in control space).
        if (fitW < inner.width) {
            displayed = new Rectangle(inner.x + (inner.width - fitW) / 2,
                inner.y + (inner.height - fitH) / 2,
                fitW,
                fitH);
        } else {
            displayed = new Rectangle(inner);
        }

        return displayed;
    }

    /**
     * Adds a new viewport change listener.
     * 
     * @param listener
     *            The new listener to be added. Nulls are easily ignored.
     */
    public void addListener(ViewListener listener)
    {
        if (listener != null)
            listeners.addElement(listener);
    }

    /**
     * Removes a view-change listener.
     * 
     * @param listener
     *            The old instace of the view-change listener. If null, the function will be easily
     *            skipped.
     */
    public void removeListener(ViewListener listener)
    {
        if (listener != null)
            listeners.removeElement(listener);
    }

    /**
     * Fits the content of this canvas to its content size. If there is no image,
     * the operation will be ignored.
     */
    public void zoomToFit()
    {
        if (image != null) {
            zoom = (double) getInnerRect().width / (double) fitSize.width;
            offset.setLocation(0, 0);
            updateScrollBars();
            notifyListeners();
        }
    }

    /**
     * Actualizes the bitmap on this canvas. On this method, the image will have
     * the original image size, no matter the canvas client area.
     */
    public void zoomActual()
    {
        if (image != null) {
            Rectangle inner = getInnerRect();
            offset.setLocation(
                (fitSize.width - inner.width) / 2,
                (fitSize.height - inner.height) / 2);
            zoom = 1.0;
            updateScrollBars();
            notifyListeners();
        }
    }

    /** {@inheritDoc} */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        computeFitSize();
        notifyListeners();
    }

    /** {@inheritDoc} */
    public void addNotify()
    {
        super.addNotify();
        Theme theme = getTheme();
        if (!hasBackground())
            setBackground(theme.window);
    }

    /** {@inheritDoc} */
    public void paint(Graphics g)
    {
        super.paint(g);
        updateScrollBars();

        Rectangle inner = getInnerRect();
        Rectangle local = getLocalBounds();
        if (source == null) {
            g.setColor(getTheme().control);
            g.fillRect(inner.x, inner.y, inner.width, inner.height);
            return;
        }

        // Double buffering the image.
        if (buffer == null ||
            buffer.getWidth(null) < local.width ||
            buffer.getHeight(null) < local.height) {
            if (buffer != null)
                buffer.flush();
            buffer = createImage(local.width, local.height);
        }

        // Obtaining backbuffer graphics.
        Graphics gBack = buffer.getGraphics();
        gBack.setColor(getBackground());
        gBack.fillRect(inner.x, inner.y, inner.width, inner.height);

        // Rendering the image on the back buffer.
        if (image != null) {
            int imgW = image.getWidth(null);
            int imgH = image.getHeight(null);
            int fitW = fitSize.width;
            int fitH = fitSize.height;
            int displayedImageW = (int) Math.round(zoom * imgW);
            int displayedImageH = (int) Math.round(zoom * imgH);
            int actualFitW = (int) Math.round(zoom * fitW);
            int actualFitH = (int) Math.round(zoom * fitH);

            // When the bitmap fits in both directions, it means that all fit
            // into view. This way the bitmap will be painted in the center of
            // the control.
            if (actualFitW < inner.width) {
                gBack.drawImage(image,
                    inner.x + (inner.width - displayedImageW) / 2,
                    inner.y + (inner.height - displayedImageH) / 2,
                    inner.x + (inner.width - displayedImageW) / 2 + displayedImageW,
                    inner.y + (inner.height - displayedImageH) / 2 + displayedImageH,
                    // Source rectangle
                    0,
                    0,
                    imgW,
                    imgH,
                    // Notification
                    null);
            }
            else {
                // When the bitmap exceeds the client area, either harizontally
                // or vertically, we should take the offest into consideration.
                // This is indicated with the condition of 'actualFitW < width'.
                gBack.drawImage(image,
                    inner.x + Math.max(0, (actualFitW - displayedImageW) / 2 - offset.x),
                    inner.y + Math.max(0, (actualFitH - displayedImageH) / 2 - offset.y),
                    inner.x
                        + Math.max(0, (actualFitW - displayedImageW) / 2 - offset.x)
                        + Math.min(inner.width, displayedImageW
                            - Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)),
                    inner.y
                        + Math.max(0, (actualFitH - displayedImageH) / 2 - offset.y)
                        + Math.min(inner.height, displayedImageH
                            - Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)),
                    // Source rectangle
                    (int) (Math.max(0, offset.x - (actualFitW - displayedImageW) / 2) / zoom),
                    (int) (Math.max(0, offset.y - (actualFitH - displayedImageH) / 2) / zoom),
                    (int) ((Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)) / zoom)
                        + (int) (Math.min(inner.width, displayedImageW
                            - Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)) / zoom),
                    (int) ((Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)) / zoom)
                        + (int) (Math.min(inner.height, displayedImageH
                            - Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)) / zoom),
                    // Notification
                    null);
            }
        }

        // Paint back buffer.
        gBack.dispose();
        gBack.finalize();
        g.drawImage(buffer,
            inner.x,
            inner.y,
            inner.x + inner.width,
            inner.y + inner.height,
            // Backbuffer rectangle
            inner.x,
            inner.y,
            inner.x + inner.width,
            inner.y + inner.height,
            // Notification
            null);
    }

    /** {@inheritDoc} */
    public void paintArea(Graphics g, Rectangle r)
    {
        if (image != null) {
            int imgW = image.getWidth(null);
            int imgH = image.getHeight(null);
            int fitW = fitSize.width;
            int fitH = fitSize.height;
            int displayedImageW = (int) Math.round(zoom * imgW);
            int displayedImageH = (int) Math.round(zoom * imgH);
            int actualFitW = (int) Math.round(zoom * fitW);
            int actualFitH = (int) Math.round(zoom * fitH);
            Rectangle inner = getInnerRect();

            double k = (double) r.width / (double) inner.width;

            // When the bitmap exceeds the client area, either harizontally
            // or vertically, we should take the offset into consideration.
            g.drawImage(image,
                r.x + (int) (k * Math.max(0, (actualFitW - displayedImageW) / 2 - offset.x)),
                r.y + (int) (k * Math.max(0, (actualFitH - displayedImageH) / 2 - offset.y)),
                r.x
                    + (int) (k * Math.min(inner.width, Math.max(0, (actualFitW - displayedImageW) / 2
                        - offset.x)
                        + displayedImageW
                        - Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)))

                ,
                r.y
                    + (int) (k * Math.min(inner.height, Math.max(0, (actualFitH - displayedImageH) / 2
                        - offset.y)
                        + displayedImageH
                        - Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)))

                ,
                // Source rectangle
                (int) (Math.max(0, offset.x - (actualFitW - displayedImageW) / 2) / zoom),
                (int) (Math.max(0, offset.y - (actualFitH - displayedImageH) / 2) / zoom),
                (int) ((Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)) / zoom)
                    + (int) (Math.min(inner.width, displayedImageW
                        - Math.max(0, offset.x - (actualFitW - displayedImageW) / 2)) / zoom),
                (int) ((Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)) / zoom)
                    + (int) (Math.min(inner.height, displayedImageH
                        - Math.max(0, offset.y - (actualFitH - displayedImageH) / 2)) / zoom),
                // Notification
                null);
        }
    }

    /** {@inheritDoc} */
    public void update(Graphics g)
    {
        paint(g);
    }

    /** {@inheritDoc} */
    protected void onHorizontalScroll()
    {
        offset.x = horizontalBar.getValue();
        updateScrollBars();
        repaint();
        notifyListeners();
    }

    /** {@inheritDoc} */
    protected void onVerticalScroll()
    {
        offset.y = verticalBar.getValue();
        updateScrollBars();
        repaint();
        notifyListeners();
    }

    /** Updates the scroll-bars according to the preferences. */
    private void updateScrollBars()
    {
        // If there is a source object, update the screen;
        // otherwise we have nothing to do.
        if (image != null) {
            Rectangle inner = getInnerRect();

            if (horizontalBar.isVisible())
                horizontalBar.setValues(offset.x, inner.width, 0,
                    (int) Math.round(zoom * fitSize.width));
            if (verticalBar.isVisible()) {
                verticalBar.setValues(offset.y, inner.height, 0,
                    (int) Math.round(zoom * fitSize.height));
            }
        }
    }

    /**
     * This private method performs the calculation of the drawect "fit" size. The calculation is
     * made depending on the actual size of the control. If there are no associated image content
     * with this instance, the method does nothing.
     */
    private void computeFitSize()
    {
        // Calculation can only be performed if there is a source image.
        if (image != null) {
            Rectangle inner = getInnerRect();

            // Computing the actual scale factor.
            double scrollerRatioX = (double) inner.width / (double) image.getWidth(null);
            double scrollerRatioY = (double) inner.height / (double) image.getHeight(null);
            if (scrollerRatioY < scrollerRatioX)
                fitSize.setSize((int) (scrollerRatioX / scrollerRatioY * image.getWidth(null)),
                    image.getHeight(null));
            else
                fitSize.setSize(image.getWidth(null),
                    (int) (scrollerRatioY / scrollerRatioX * image.getHeight(null)));
        }
    }

    /** This method notifies the view listeners. */
    private void notifyListeners()
    {
        // Without an image or a viewport there is nothing to notify about.
        if (image == null)
            return;

        Rectangle rect = getViewport();
        if (rect == null)
            return;

        rect.x -= (fitSize.width - image.getWidth(null)) / 2;
        rect.y -= (fitSize.height - image.getHeight(null)) / 2;
        for (int i = 0; i < listeners.size(); i++)
            ((ViewListener) listeners.elementAt(i)).setViewRect(rect);
    }
}
