/*
 * Pairs an inner-rectangle query with a call that paints a given rectangle.
 */
package bellano.widgets;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface ClientArea {
	Rectangle getInnerRect();
	void paintArea(Graphics g, Rectangle rect);
}
