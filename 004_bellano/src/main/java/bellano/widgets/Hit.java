/*
 * Result of a hit test: the button under a point, or null, plus which part was hit.
 */
package bellano.widgets;

public class Hit {

	public ToolbarButton button;

	// 1 = button body, 2 = dropdown arrow
	public int part = 1;

	public Hit() {
	}

	public Hit(ToolbarButton button) {
		this.button = button;
	}

	public Hit(ToolbarButton button, int part) {
		this.button = button;
		this.part = part;
	}
}
