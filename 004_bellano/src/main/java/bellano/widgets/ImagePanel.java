package bellano.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A simple component class that shows a bitmap only.
 */
public class ImagePanel extends ThemedCanvas
{
    /**
     * The resource image that will be painted.
     *
     * @see #setImage(Image)
     */
    protected Image image;

    /**
     * A buffer that is used for the double buffering.
     */
    protected Image buffer;

    /**
     * Blank constructor.
     */
    public ImagePanel()
    {
        this(null);
    }

    /**
     * Constructor.
     */
    public ImagePanel(Image image)
    {
        // A null image is allowed and gives the 40 x 40 preferred size.
        setImage(image);
    }

    /**
     * Sets the actual output image.
     */
    public final void setImage(Image image)
    {
        this.image = image;
    }

    /**
     * Returns with the minimum size of the panel.
     * @see	#getPreferredSize()
     */
    public Dimension getMinimumSize()
    {
        // The minimum size equals the preferred size, so layouts do not squeeze the image.
        return this.getPreferredSize();
    }

    /**
     * Gets the preferred dimension.
     * This method returns with the image size,
     * and the default (40, 40) size, if no image setted.
     */
    public Dimension getPreferredSize()
    {
        if (image == null)
            return new Dimension(40, 40);
        else
            return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    /**
     * Paints the widgets. 
     */
    public void paint(Graphics g)
    {
        Graphics g1;
        Dimension bounds;

        bounds = this.getSize();

        // The buffer is recreated only when the component size changes; the old one is flushed
        // first.
        if (buffer == null ||
            buffer.getWidth(null) != bounds.width ||
            buffer.getHeight(null) != bounds.height)
        {
            if (buffer != null)
                // release the resources of the old buffer
                buffer.flush();
            buffer = this.createImage(bounds.width, bounds.height);
        }

        g1 = buffer.getGraphics();

        g1.setColor(getBackground());
        // The whole buffer is cleared on each paint, because update does not clear the component.
        g1.fillRect(0, 0, bounds.width, bounds.height);

        // The image is centred, and this panel is the observer, so it is repainted as the image
        // loads.
        if (image != null)
            g1.drawImage(image,
                (bounds.width - image.getWidth(null))/2,
                (bounds.height - image.getHeight(null))/2,
                this);

        g1.dispose();
        g1.finalize();

        // One blit of the finished buffer avoids visible flicker.
        g.drawImage(buffer, 0, 0, null);
    }

    /**
     * Updates the widgets. 
     */
    public void update(Graphics g)
    {
        // Skips the default clear in update, which would flicker before the buffer is drawn.
        this.paint(g);
    }
}
