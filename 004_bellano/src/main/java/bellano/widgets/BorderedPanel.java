/*
 * Panel whose only painting is an optional bevel border. When borderStyle has the BORDER_STATIC
 * bit, paintBorder draws a bevel over the local bounds in four theme colours, and getInnerRect
 * shrinks those bounds by borderWidth on each side so subclasses paint content inside it.
 */
package bellano.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class BorderedPanel extends ThemedPanel {
	public BorderedPanel() {
		borderColor = Color.red;
	}
	public void setBorderStyle(int borderStyle) {
		// Only a changed style triggers a repaint, and only while the panel is visible.
		if (this.borderStyle != borderStyle) {
			this.borderStyle = borderStyle;

			if (isVisible()) {
				repaint();
			}
		}
	}
	public Rectangle getInnerRect() {
		Rectangle rc = getLocalBounds();

		// Example: with borderWidth 2, local bounds (0,0,100,50) give an inner rectangle of
		// (2,2,96,46).
		if ((borderStyle & BORDER_STATIC) == BORDER_STATIC) { return new Rectangle(rc.x + borderWidth, rc.y + borderWidth, rc.width
				- 2 * borderWidth, rc.height - 2 * borderWidth); }

		return rc;
	}
	public void paint(Graphics g) {
		paintBorder(g);
	}
	public void update(Graphics g) {
		paint(g);
	}
	protected void paintBorder(Graphics g) {
		if ((borderStyle & BORDER_STATIC) == BORDER_STATIC) {
			Theme theme = getTheme();
			BorderPainter.drawBevel(g, getLocalBounds(), theme.controlLightHighlight, theme.controlHighlight, theme.controlShadow,
					theme.controlDarkShadow);
		}
	}

	protected int borderStyle;
	protected Rectangle bounds;
	protected Color borderColor;

	protected static int borderWidth = 2;

	public final static int BORDER_STATIC = 0x04;
}
