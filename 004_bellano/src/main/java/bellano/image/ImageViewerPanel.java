package bellano.image;

import bellano.widgets.BorderedPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <P>
 * An image viewer panel displays an image view components. The image view component can display
 * the whole image or just a part of it. For the latter case, the image view panel can display a
 * special border rectangle on its inner {@link ImageCanvas}. This viewer panel shows and hides
 * this information by listening to view changes of a source {@link ImageCanvas} instance.
 * </P>
 */
public class ImageViewerPanel extends BorderedPanel implements ViewListener
{
    /** The image canvas object that presents client area content. */
    protected ImageCanvas canvas = new ImageCanvas();

    /** The view source object (if prsented). Can be null. */
    protected ImageCanvas viewSource;

    /** Simply initializes a new object of {@link ImageViewerPanel} class. */
    public ImageViewerPanel()
    {
        add(canvas);
    }

    /**
     * Attaches the canvas whose view is to be followed by this panel.
     * 
     * @param source
     *            The new view source; can be null.
     */
    public void setViewSource(ImageCanvas source)
    {
        // If there is already an attached view source, this will need a reset.
        if (viewSource != null)
            viewSource.removeListener((ViewListener) this);

        // Fill-in view source
        viewSource = source;
        if (viewSource != null) {
            viewSource.addListener((ViewListener) this);
            canvas.setSource(source.getSource());
            canvas.zoomToFit();
            bounds = viewSource.getViewport();
        }
        else {
            canvas.setSource((ImageLoader) null);
        }
    }

    /** {@inheritDoc} */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        if (canvas != null) {
            Rectangle rect = getContentBounds();
            canvas.setBounds(rect.x, rect.y, rect.width, rect.height);
        }
    }

    /** {@inheritDoc} */
    public void paint(Graphics g)
    {
        super.paint(g);

        if (viewSource == null) {
            updateCanvas();
            return;
        }
        updateCanvas();

        // Compute new border.
        if (bounds == null)
            bounds = viewSource.getViewport();

        // Render new border.
        if (bounds.width < viewSource.getFitSize().width) {
            Rectangle displayed = canvas.getDisplayedRect();
            Dimension canvFit = canvas.getFitSize();
            Dimension viewFit = viewSource.getFitSize();
            if (displayed == null || canvFit == null)
                return;

            // This rectangle stores the position and size of the 'bounds' in
            // the coordinate system of the 'canvas' associated with the viewer.
            // The 'displayed' item on the 'canvas' shows that portion of image
            // that is in the 'viewSource'. Thus, the 'source' points that fits
            // into the viewSource must be translated by means of the 'displayed'
            // into the coordinate system of the canvas.
            //
            // Secondly, the source-view view-world gets a 100% zoom factor, it
            // will get a smaller displayable size than the canvFit field.
            // Subsequently, it is required that we perform another enlargement
            // activity in order to translate the position of the bounds into
            // the coordinate system of the canvas.
            double ratioX = canvFit.width / (double) viewFit.width;
            double ratioY = canvFit.height / (double) viewFit.height;
            double extendedRatioX = 1.0;
            double extendedRatioY = 1.0;
            if (ratioY < ratioX)
                extendedRatioY = ratioY / ratioX;
            else
                extendedRatioX = ratioX / ratioY;

            // Scaling source points into the view-world coordinate system and
            // translating this result in the coordinate system of the canvas.
            double scale = displayed.width / (double) canvFit.width;
            Rectangle viewBox = new Rectangle(
                displayed.x + (int) Math.round(bounds.x * scale * extendedRatioX),
                displayed.y + (int) Math.round(bounds.y * scale * extendedRatioY),
                (int) Math.round(bounds.width * scale * extendedRatioX),
                (int) Math.round(bounds.height * scale * extendedRatioY));

            // Rendering viewBox on the canvas.
            Graphics g2 = canvas.getGraphics();
            g2.setColor(borderColor);
            g2.drawRect(viewBox.x, viewBox.y, viewBox.width, viewBox.height);
            g2.dispose();
            g2.finalize();
        }
    }

    /** Updates the canvas with its own graphics context and releases it afterwards. */
    private void updateCanvas()
    {
        Graphics cg = canvas.getGraphics();
        canvas.update(cg);
        if (cg != null)
            cg.dispose();
    }

    /** {@inheritDoc} */
    public void setViewRect(Rectangle rect)
    {
        bounds = rect;

        // This operation is performed in order to translate the view source
        // to the coordinate system of this object, that is, the canvas inside.
        bounds.x += (canvas.getFitSize().width - viewSource.getSource().getDimension().width) / 2;
        bounds.y += (canvas.getFitSize().height - viewSource.getSource().getDimension().height) / 2;
        repaint();
    }
}
