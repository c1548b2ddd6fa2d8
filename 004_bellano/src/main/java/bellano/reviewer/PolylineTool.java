/*
 * Builds a Polyline from one plain left click per vertex and shows a rubber-band segment to the
 * cursor. A left double-click or a right click adds the polyline to the drawing model. The
 * polyline field holds the shape in progress and is cleared on finishing or cancel.
 */
package bellano.reviewer;

import bellano.redline.Polyline;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class PolylineTool extends InteractionTool {
	private ReviewerPanel reviewer;
	private Polyline polyline;

	public void mousePressed(MouseEvent mouseevent) {
		// A double-click finishes without adding a vertex, because its first click already added
		// that point as an ordinary press.
		if (mouseevent.getModifiers() == InputEvent.BUTTON1_MASK
				&& mouseevent.getClickCount() == 2
				|| (mouseevent.getModifiers() == InputEvent.BUTTON3_MASK && polyline != null)) {
			reviewer.drawingView.getModel().addShape(polyline);
			reviewer.drawingView.refreshBuffer();
			polyline = null;
			return;
		}

		if (mouseevent.getModifiers() == InputEvent.BUTTON1_MASK) {
			Point point = reviewer.drawingView.mapToScreen(mouseevent
					.getPoint());
			if (point != null) {
				if (polyline == null) {
					polyline = new Polyline(reviewer.drawingView.getModel());
					polyline.setHighlightColor(reviewer.propertiesPanel
							.getSelectedColor());
					polyline.addPoint(point);
				} else if (point != null) {
					polyline.addPoint(point);
					redraw();
				}
			}
		}
	}

	public void mouseMoved(MouseEvent mouseevent) {
		if (polyline != null) {
			Point point = reviewer.drawingView.mapToScreen(mouseevent
					.getPoint());
			if (point != null) {
				// The cursor point is added only for drawing and is removed at once, so the stored
				// vertices are only the clicked ones.
				polyline.addPoint(point);
				redraw();
				polyline.removeLastPoint();
			}
		}
	}

	public void cancel() {
		if (polyline != null)
			reviewer.drawingView.repaint();

		polyline = null;
	}

	/**
	 * Repaints the view into the drawing graphics, draws the polyline over it, then copies the
	 * inner rectangle of drawingImage onto the view.
	 */
	private void redraw() {
		Graphics g = reviewer.getDrawingGraphics();
		Rectangle rect = reviewer.drawingView.getInnerRect();

		reviewer.drawingView.update(g);
		polyline.draw(g, reviewer.drawingView.getVisibleArea(), rect,
				reviewer.drawingView.getInverseScale());
		g.dispose();
		g.finalize();

		Graphics g1 = reviewer.drawingView.getGraphics();

		g1.drawImage(reviewer.drawingImage, rect.x, rect.y, rect.x
				+ rect.width, rect.y + rect.height, rect.x, rect.y, rect.x
				+ rect.width, rect.y + rect.height, null);
		g1.dispose();
	}

	PolylineTool(ReviewerPanel referencepanel) {
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
