package bellano.awt;

import bellano.widgets.BorderPainter;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Bar drawn as a filled share of its inner area, either smooth or in separate blocks.
 */
public class ProgressBar extends Canvas3D
{
	/* static border styles */
	public final static int WS_CLIENTEDGE    =  0x0001;

	/* progressbar styles */
	public final static int PBS_SMOOTH    = 0x00000100;

	protected static int borderWidth = 2;
	protected static int progressBoxWidth = 16;
	protected static int progressBoxGap = 2;

	protected int style = WS_CLIENTEDGE;
	protected int lowerLimit;
	protected int upperLimit = 100;
	protected int pos;

	/**
	 * Gets a style integer.
	 * @return	styleMask.
	 */
	public int getStyle()
	{
		return style;
	}

	/**
	 * Sets a style integer.
	 * @param	style	styleMask.
	 */
	public void setStyle(int style)
	{
		this.style = style;
	}

	public int getLowerLimit()
	{
		return lowerLimit;
	}

	public int getUpperLimit()
	{
		return upperLimit;
	}

	public void setRange(int lower, int upper)
	{
		lowerLimit = lower;
		upperLimit = upper;
		// A new range also moves the position back to the lower limit.
		pos = lowerLimit;

		if (isVisible())
			repaint();
	}

	public int getPos()
	{
		return pos;
	}

	public void setPos(int position)
	{
		// The value is stored as given, without limiting it to the range.
		pos = position;

		if (isVisible())
			repaint();
	}

	/**
	 * Creates the peer of this ProgressBar. The peer allows you to change the progressbar's 
	 * appearance without changing its functionality.
	 */
	public void addNotify()
	{
		// Runs once the component has a parent, so getColorManager can find an ancestor's manager.
		// Only colours not set explicitly are filled in.
		super.addNotify();

		ColorManager cm = getColorManager();

		if (!isBackgroundSet())
			setBackground(cm.clrControl);
		if (!isForegroundSet())
			setForeground(cm.clrControlText);
	}

	/**
	 * Paints this canvas.
	 * Most applications that subclass Canvas should override this method in order to paint graphics correctly.
	 * @param	g	The graphics context to use for painting.
	 */
	public void paint(Graphics g)
	{
		int pBoxes, clr;
		Rectangle rect;

		//Paint frame
		drawBorder(g);
		rect = getInnerRect();

		// Filled width in pixels: position 40 of range 0..100 on a 200-pixel area gives 80. The
		// position is taken relative to the lower limit.
		clr = (int) (((double) (pos - lowerLimit) / (upperLimit - lowerLimit)) * rect.width);

		ColorManager cm = getColorManager();

		if ((style & PBS_SMOOTH) == PBS_SMOOTH)
		{
			g.setColor(cm.clrActiveCaption);
			g.fillRect(rect.x, rect.y, clr, rect.height);
			g.setColor(getBackground());
			g.fillRect(rect.x + clr, rect.y, rect.width - clr, rect.height);
		} else {
			g.setColor(getBackground());
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(cm.clrActiveCaption);
			// Blocks are 16 pixels wide with a 2-pixel gap. With 80 filled pixels they start at 0,
			// 18, 36, 54 and 72, and the last one is cut at 80.
			for (pBoxes = 0; pBoxes < clr; pBoxes += progressBoxWidth + progressBoxGap)
				g.fillRect(rect.x + pBoxes, rect.y, Math.min(progressBoxWidth, clr - pBoxes), rect.height);
		}
	}

	/**
	 * paint covers the inner area itself, so the default clear is skipped.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Return progress box rectangle.
	 */
	public Rectangle getInnerRect()
	{
		Rectangle rect = new Rectangle(0, 0, getSize().width, getSize().height);

		if ((style & WS_CLIENTEDGE) != 0)
		{
			// With the border, a 104x24 bar gives an inner area of 100x20 at (2,2).
			rect.x += borderWidth;
			rect.y += borderWidth;
			rect.width  -= 2 * borderWidth;
			rect.height -= 2 * borderWidth;
		}

		return rect;
	}

	/**
	 * Paints a multiple border on the canvas's graphic surface.
	 * @param	g		the graphics context.
	 */
	private void drawBorder(Graphics g)
	{
		ColorManager cm;

		if ((style & WS_CLIENTEDGE) == 0)
			return;

		cm = getColorManager();

		BorderPainter.drawBevel(g, 0, 0, getSize().width, getSize().height, cm.clrControlLightHighlight, cm.clrControlHighlight, cm.clrControlShadow, cm.clrControlDarkShadow);
	}
}
