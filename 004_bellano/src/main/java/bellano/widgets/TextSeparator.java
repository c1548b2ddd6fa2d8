/*
 * Draws a horizontal etched rule with a caption centred in a gap. paint draws a shadow line and a
 * highlight line one pixel lower on each side of the text, then draws the text in the dark shadow
 * colour, or embossed when disabled.
 */
package bellano.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextSeparator extends ThemedCanvas {
	public TextSeparator(String text) {
		this.text = "";
		setText(text);
	}
	public void setText(String text) {
		if (text == null) { throw new IllegalArgumentException("text == null"); }

		this.text = text;
	}
	public void addNotify() {
		super.addNotify();

		Theme theme = getTheme();
		// Only colours not already set are taken from the theme.
		if (!hasBackground()) {
			setBackground(theme.control);
		}
		if (!hasForeground()) {
			setForeground(theme.controlText);
		}
	}
	public void paint(Graphics g) {
		Dimension size = getSize();

		FontMetrics metrics = getFontMetrics(getFont());
		int w = metrics.stringWidth(text);
		int border = 2;

		// The gap is the text width plus border on each side: width 200 with 60-pixel text gives
		// left 68, and the right line starts at 132.
		int left = (size.width - w - 2 * border) / 2;

		Theme theme = getTheme();

		g.setColor(theme.controlShadow);
		g.drawLine(0, size.height / 2, left, size.height / 2);
		g.drawLine(left + 2 * border + w, size.height / 2, size.width, size.height / 2);
		g.setColor(theme.controlLightHighlight);
		g.drawLine(0, size.height / 2 + 1, left, size.height / 2 + 1);
		g.drawLine(left + 2 * border + w, size.height / 2 + 1, size.width, size.height / 2 + 1);

		g.setFont(getFont());
		left += border;
		int top = (size.height - metrics.getHeight()) / 2 + metrics.getAscent();
		if (isEnabled()) {
			g.setColor(theme.controlDarkShadow);
			g.drawString(text, left, top);
		} else {
			g.setColor(theme.controlLightHighlight);
			g.drawString(text, left + 1, top + 1);
			g.setColor(theme.controlShadow);
			g.drawString(text, left, top);
		}

	}
	private String text;
}
