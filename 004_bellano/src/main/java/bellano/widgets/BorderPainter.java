package bellano.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the edges of the widgets inside their bounds.
 */
public class BorderPainter {
	/**
	 * Draws a 2-pixel edge: the outer line with outerTopLeft on the top and left sides and
	 * outerBottomRight on the others, the inner line likewise. With (light highlight, highlight,
	 * shadow, dark shadow) the edge looks sunken.
	 */
	public static void drawBevel(Graphics g, int x, int y, int width, int height, Color outerBottomRight,
			Color innerBottomRight, Color outerTopLeft, Color innerTopLeft) {
		drawBorder(g, x, y, width, height, outerTopLeft, outerBottomRight);
		drawBorder(g, x + 1, y + 1, width - 2, height - 2, innerTopLeft, innerBottomRight);
	}

	public static void drawBevel(Graphics g, Rectangle r, Color outerBottomRight, Color innerBottomRight,
			Color outerTopLeft, Color innerTopLeft) {
		drawBevel(g, r.x, r.y, r.width, r.height, outerBottomRight, innerBottomRight, outerTopLeft, innerTopLeft);
	}

	/**
	 * Draws a 1-pixel edge, topLeft on the top and left sides, bottomRight on the others.
	 */
	public static void drawBorder(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight) {
		g.setColor(topLeft);
		g.drawLine(x, y, x + width - 2, y);
		g.drawLine(x, y, x, y + height - 2);
		g.setColor(bottomRight);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	/**
	 * Draws the outline of the rectangle in one colour.
	 */
	public static void paintBorder(Graphics g, Rectangle r, Color color) {
		g.setColor(color);
		g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}
}
