package bellano.awt;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Drawing helpers for the 3D-type components.
 */
public class GraphicsUtility
{
	/**
	 * Draws a 2-pixel edge inside the rectangle: the outer line with outerTopLeft on the top and
	 * left sides and outerBottomRight on the others, the inner line likewise. With (light
	 * highlight, highlight, shadow, dark shadow) the edge looks sunken.
	 */
	public static void draw3DRect(Graphics g, int x, int y, int width, int height, Color outerBottomRight, Color innerBottomRight, Color outerTopLeft, Color innerTopLeft)
	{
		drawEdge(g, x, y, width, height, outerTopLeft, outerBottomRight);
		drawEdge(g, x + 1, y + 1, width - 2, height - 2, innerTopLeft, innerBottomRight);
	}

	private static void drawEdge(Graphics g, int x, int y, int width, int height, Color topLeft, Color bottomRight)
	{
		g.setColor(topLeft);
		g.drawLine(x, y, x + width - 2, y);
		g.drawLine(x, y, x, y + height - 2);
		g.setColor(bottomRight);
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}
}
