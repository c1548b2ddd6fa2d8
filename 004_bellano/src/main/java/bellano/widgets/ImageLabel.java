package bellano.widgets;

import bellano.image.filter.ContourFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;

/**
 * A label that shows an image followed by a text.
 *
 * <p>
 * If the text does not fit, the not visible text part is replaced by '...'.
 * When a <code>separator</code> (<b>eg.:</b> /) is set, the parts between
 * separators are replaced first; otherwise the text is cut on its left side.
 * </p>
 *
 */
public class ImageLabel extends ThemedPanel
{
	// Low level constructor
	// ---------------------------------------------------------------
	public ImageLabel()
	{
		// Goes through the colour constructor, so separator stays null and long text is cut on the
		// left.
		this(null, null);
    }

	/**
	 * Constructor.
	 * @param separator		{@link #separator}
	 */
	public ImageLabel(String separator)
	{
		// Null colours are left unset here; addNotify fills them from the theme.
		this(separator, null, null);
	}

	// Low leve constructor
	// ---------------------------------------------------------------
	public ImageLabel(Color background, Color foreground)
	{
		// Null layout: no layout manager places children of this panel.
		setLayout(null);
		setBackground(background);
		setForeground(foreground);
	}

    /**
     * Constructor.
     * 
     * @param separator		{@link #separator}
     * @param background	{@link #setBackground} 
     * @param foreground	{@link #setForeground}
     */
    public ImageLabel(String separator, Color background, Color foreground)
    {
    	setLayout(null);
    	setSeparator(separator);
    	setBackground(background);
    	setForeground(foreground);
    }

	// Fields
	// ---------------------------------------------------------------
	/**
	 * The displayed text.
	 *
	 * @see #setText
	 */
	protected String text = "";

	/**
	 * The actual image.
	 */
	protected Image image;

	/**
	 * The disabled image.
	 */
	protected Image disabledImage;

	/**
	 * The label image padding.
	 *
	 * <p>
	 * This parameter is specifies how many pixels wide the
	 * empty space around the label will be.
	 * </p>
	 */
	protected Insets padding = new Insets(3, 5, 3, 5);

	/**
	 * The separator string.
	 *
	 * <p>
	 * A non null object activates the truncation mode.
	 * The not visible text part is displayed as '...'
	 * </p>
	 */
	protected String separator;

	// Properties
	// ---------------------------------------------------------------
	/**
	 * Set the text separator string
	 *
	 * @see #setText
	 * @see #separator
	 */
	public void setSeparator(String s)
	{
		separator = s;
	}

	/**
	 * Set the actual text value
	 */
	public void setText(String newText)
	{
		// The text is never null, so the width checks can measure it directly.
		if (newText == null)
			throw new IllegalArgumentException("info == null");

		text = newText;
	}

	/**
	 * Set the actual image.
	 */
	public void setImage(Image image)
	{
		if (image == null)
			throw new IllegalArgumentException("image == null");

		this.image = image;
		// The disabled image is derived once for each new image, so paint needs no filtering.
		this.disabledImage = Toolkit.getDefaultToolkit().createImage(
			new FilteredImageSource(image.getSource(), new ContourFilter(
				SystemColor.controlHighlight, SystemColor.controlLtHighlight, 200)));
	}

	/**
	 * Get the preffered dimension.
	 */
	public Dimension getPreferredSize()
	{
		FontMetrics fontMetrics;
		Dimension imageSize;

		fontMetrics =
		    this.getFont() != null ?
		    this.getToolkit().getFontMetrics(this.getFont()) :
		    null;

		imageSize = (this.image == null ?
		             new Dimension(0, 0) :
		             new Dimension(this.image.getWidth(null), this.image.getHeight(null)));

		// Width is left padding, image, left padding again, text, right padding. With the default
		// 5/5 padding, a 16 px image and 60 px of text: 5 + 16 + 5 + 60 + 5 = 91. Height is 3 + 3
		// plus the taller of image and font.
		if (fontMetrics != null)
			return new Dimension(
			    padding.left + padding.right +
			    imageSize.width +

			    padding.left + fontMetrics.stringWidth(this.text),

			    padding.top + padding.bottom +
			    Math.max(imageSize.height, fontMetrics.getHeight()));
		else
			return new Dimension(
			    padding.left + padding.right +
			    imageSize.width +

			    padding.left + 100,

			    padding.top + padding.bottom +
			    imageSize.height);
	}

	// Overriden
	// ---------------------------------------------------------------
	public void addNotify()
	{
		super.addNotify();

		Theme theme = getTheme();

		// Only colours not set explicitly are taken from the theme, after super.addNotify.
		if (!this.hasBackground())
			this.setBackground(theme.inactiveCaption);
		if (!this.hasForeground())
			this.setForeground(theme.inactiveCaptionText);
	}


	/**
	 * Paints the actual object.
	 */
	public void paint(Graphics g)
	{
		String displayName = getDisplayText();

		FontMetrics fontMetrics =  this.getToolkit().getFontMetrics(this.getFont());
		Rectangle bounds = this.getBounds();
		Dimension imageSize = (this.image == null ?
			new Dimension(0, 0) :
			new Dimension(this.image.getWidth(null), this.image.getHeight(null)));

		g.setColor(getForeground());
		g.setFont(getFont());

		if (this.image != null)
		{
			// The original image is also used while disabled if there is no disabled version.
			if (this.isEnabled() || this.disabledImage == null)
				g.drawImage(this.image, padding.left, (bounds.height - imageSize.height) / 2, null);
			else
				g.drawImage(this.disabledImage, padding.left, (bounds.height - imageSize.height) / 2, null);
        }

		int x0;
		int y0;

		// Same x offset as in getPreferredSize: the image sits between two left paddings.
		x0 = padding.left + imageSize.width + padding.left;

		// The font height is centred inside the padding, then moved down to the baseline by height
		// minus descent. With a height of 24, padding 3/3, font height 16 and descent 4: 3 + (24 -
		// 6 - 16) / 2 + 12 = 16.
		y0 = padding.top +
				(bounds.height - padding.top - padding.bottom - fontMetrics.getHeight()) / 2 +
				(fontMetrics.getHeight() - fontMetrics.getDescent());

		// When enabled, a background-coloured copy offset by one pixel is drawn under the text as
		// a shadow; when disabled, the text is drawn once in the foreground colour.
		if (this.isEnabled())
		{
			g.setColor(this.getBackground());
			g.drawString(displayName, x0+1, y0+1);
			g.setColor(this.getForeground());
			g.drawString(displayName, x0, y0);
		}

		else
		{
			g.drawString(displayName, x0, y0);
		}
	}

	/**
	 * Gets the displayed text, shortened with '...' if it does not fit.
	 */
	protected String getDisplayText()
	{
		FontMetrics fontMetrics = this.getToolkit().getFontMetrics(this.getFont());
		Dimension size = this.getSize();
		Dimension imageSize = (this.image == null ?
			new Dimension(0, 0) :
			new Dimension(this.image.getWidth(null), this.image.getHeight(null)));

		// The available width is the component width minus two left paddings, the right padding
		// and the image. The comparison is strict, so text exactly as wide as that space is also
		// shortened.
		if (fontMetrics.stringWidth(this.text) < size.width - 2*padding.left - padding.right - imageSize.width)
            return this.text;

        else if (separator != null)
        {
	        // replace the parts between separators by '...'
	        String source = this.text;
	        int startIndex, endIndex;

	        startIndex = 0;

	        // Each pass replaces the part between one separator and the next with "...", working
	        // from the left, until the text fits or no pair of separators is left. With "/",
	        // "/a/bb/ccc" becomes "/.../bb/ccc" and then "/.../.../ccc".
	        while (fontMetrics.stringWidth(source.toString()) >
	            size.width - 2*padding.left - padding.right - imageSize.width &&
	            (startIndex = source.indexOf(this.separator, startIndex)) != -1 &&
	            (endIndex = source.indexOf(this.separator, startIndex + 1)) != -1)
			{
	            source = (
	                new StringBuffer(source.substring(0, startIndex + this.separator.length())))
	                .append("...").append(source.substring(endIndex)).toString();

				startIndex = source.indexOf(this.separator, startIndex + 1);
			}

            // still too wide: cut from the left
            if (fontMetrics.stringWidth(source.toString()) >
                size.width - 2*padding.left - padding.right - imageSize.width)
			{
                // If collapsing the parts is not enough, characters are dropped from the left of
                // the collapsed text, behind a "..." prefix.
                StringBuffer t = new StringBuffer(source);
                StringBuffer result = new StringBuffer("...").append(t);

                // drop the not visible part
                while (fontMetrics.stringWidth(result.toString()) >
                    size.width - 2*padding.left - padding.right - imageSize.width && t.length() > 0)
				{
                    // One character is removed per pass, so the end of the text stays visible.
                    t = new StringBuffer(t.substring(1));
                    result = new StringBuffer("...").append(t);
                }

                return result.toString();
        	}
            else return source;
        }
        else
        {
			// cut from the left
			StringBuffer result = new StringBuffer("...").append(this.text);
			// With no separator, leading characters are dropped until "..." plus the rest fits.
			StringBuffer t = new StringBuffer(this.text);

				while (fontMetrics.stringWidth(result.toString()) >
					size.width - 2*padding.left - padding.right - imageSize.width && t.length() > 0)
			{
				t = new StringBuffer(t.substring(1));
				result = new StringBuffer("...").append(t);
			}
			return result.toString();
        }
	}
}
