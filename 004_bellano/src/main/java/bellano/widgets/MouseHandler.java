/*
 * Turns mouse input on a ButtonBar into button state changes, redraws and listener events. A press
 * hit-tests the point and stores the Hit in the bar's pressedHit. It then sets a pressed state bit
 * or toggles group selection, repaints, and fires a press or arrow event. The matching release
 * clears that bit and redraws only that button. Hover is tracked through the bar's hoveredButton:
 * the old and new buttons are redrawn, and each fires a state-change event.
 */
package bellano.widgets;

import bellano.tree.event.EventAdapter;

import java.awt.event.MouseEvent;

class MouseHandler extends EventAdapter {

	private ButtonBar bar;

	public void mouseExited(MouseEvent event) {
		// Leaving the bar drops the hover and ends any press as though the mouse were released.
		setHovered(bar.hoveredButton, false);
		mouseReleased(event);
	}

	public void mousePressed(MouseEvent event) {
		// Modifiers are compared for equality, so only a plain left-button press without modifier
		// keys is handled.
		if (event.getModifiers() == MouseEvent.BUTTON1_MASK) {
			Hit hit = bar.hitButton(event.getPoint());
			bar.pressedHit = hit;
			if (hit.button != null && hit.button.isEnabled()) {
				boolean isFired = false;
				boolean isFiredReleased = false;
				// Button style bits: 1 push button, 4 grouped, 0x20 dropdown
				boolean isToggle = (hit.button.getStyle() & 1) == 1;
				// Push buttons and dropdown bodies take pressed bit 0x1000 and fire a press; the
				// arrow part takes 0x2000 and fires through fireButtonReleased.
				if (isToggle
						|| ((hit.button.getStyle() & 0x20) == 0x20 && hit.part == 1)) {
					hit.button.setState(hit.button.getState() | 0x1000);
					isFired = true;
				}
				else if ((hit.button.getStyle() & 0x20) == 0x20
						&& hit.part == 2) {
					hit.button.setState(hit.button.getState() | 0x2000);
					isFiredReleased = true;
				}
				else if ((hit.button.getStyle() & 4) == 4) {
					// A grouped press chooses select or deselect from state bit 0x100, the checked
					// flag.
					boolean pressed = (hit.button.getState() & 0x100) != 0x100;
					bar.setSelected(hit.button, pressed);
					isFired = true;
				}
				else
					return;
				bar.repaint();
				if (isFired)
					bar.fireButtonPressed(hit.button);
				else if (isFiredReleased) {
					bar.fireButtonReleased(hit.button);
				}
			}
		}

	}

	public void mouseReleased(MouseEvent event) {
		if (bar.pressedHit == null || bar.pressedHit.button == null)
			return;
		boolean isToggle = (bar.pressedHit.button.getStyle() & 1) == 1;
		if (isToggle
				|| ((bar.pressedHit.button.getStyle() & 0x20) == 0x20 && bar.pressedHit.part == 1))
			bar.pressedHit.button.setState(bar.pressedHit.button.getState() & ~0x1000);
		else if ((bar.pressedHit.button.getStyle() & 0x20) == 0x20
				&& bar.pressedHit.part == 2)
			bar.pressedHit.button.setState(bar.pressedHit.button.getState() & ~0x2000);
		else
			return;
		// Only the released button is redrawn, and it keeps its hover frame only while it is still
		// hovered and enabled.
		ButtonBar.redrawButton(bar, bar.pressedHit.button, bar.getButtonBounds(bar.pressedHit.button),
				(bar.pressedHit.button == bar.hoveredButton) && bar.pressedHit.button.isEnabled());
		bar.pressedHit = null;
	}

	public void mouseMoved(MouseEvent event) {
		Hit hit = bar.hitButton(event.getPoint());
		// Moving over empty space keeps the current hover; only leaving the bar or reaching
		// another button changes it.
		if (hit.button != null) {
			if (!hit.button.isEnabled()) {
				setHovered(bar.hoveredButton, false);
				return;
			}
			if (hit.button != bar.hoveredButton) {
				setHovered(bar.hoveredButton, false);
				setHovered(hit.button, true);
			}
		}
	}

	protected void setHovered(ToolbarButton button, boolean flag) {
		if (button != null) {
			ButtonBar.redrawButton(bar, button, bar.getButtonBounds(button), flag);
			bar.fireButtonStateChanged(button, flag);
			bar.hoveredButton = (flag) ? button : null;
		}
	}

	protected MouseHandler(ButtonBar bar) {
		this.bar = bar;
		this.bar = bar;
	}
}
