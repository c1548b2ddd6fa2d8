package bellano.widgets;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * The single text lines used by {@link TextLinesPanel}
 */
class TextLine extends Canvas
{
    // Ctor
    // ---------------------------------------------------------------------------------------------
    /**
     * Creates the actual line.
     *
     * @param   text    the text to show
     */
    public TextLine(String text)
    {
        // The text is not checked for null here.
        this.text = text;
    }

    // Constants
    // ---------------------------------------------------------------------------------------------
    protected static Insets padding = new Insets(0, 2, 0, 2);


    // Properties
    // ---------------------------------------------------------------------------------------------
    /**
     * The text string.
     */
    protected String text;


    // Operations
    // ---------------------------------------------------------------------------------------------
    /**
     * Gets the minimum size of the component.
     *
     * @return  the minimum size
     */
    public Dimension getMinimumSize()
    {
        // The minimum size equals the preferred size, so a line is not shrunk below its text.
        return getPreferredSize();
    }

    /**
     * Gets the preferred size of the component.
     *
     * @return  the preferred size
     *
     * @see #getMinimumSize()
     */
    public Dimension getPreferredSize()
    {
        FontMetrics fontMetrics;

        fontMetrics = getFontMetrics(getFont());
        // Width is 2 + text width + 2, and height is the font height, as the vertical padding is
        // zero.
        return new Dimension(
            padding.left + fontMetrics.stringWidth(text) + padding.right,
            padding.top + fontMetrics.getHeight() + padding.bottom);
    }

    /**
     * Paints the text.
     *
     * @param   g   the graphics context to draw on
     */
    public void paint(Graphics g)
    {
        FontMetrics fontMetrics;

        fontMetrics = getFontMetrics(getFont());
        g.setColor(getForeground());
        g.setFont(getFont());
        // The baseline sits the descent above the bottom padding, so text stays at the bottom if
        // the line is taller than preferred.
        g.drawString(text, padding.left,
            getSize().height - padding.bottom - fontMetrics.getDescent());
    }
}
