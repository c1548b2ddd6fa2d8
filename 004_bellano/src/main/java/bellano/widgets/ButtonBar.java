/*
 * Toolbar panel that lays out a row of ToolbarButtons from left to right and paints them through
 * an off-screen back buffer. Each button's size comes from the shared image list. Style flags
 * control the left inset, the sizing border, tooltips, and whether dropdown buttons get a separate
 * arrow part. Layout is not stored: getInnerRect gives the usable area, getButtonSize gives each
 * width, and getButtonBounds sums the widths of earlier buttons. MouseHandler hit-tests with
 * hitButton, changes button state, redraws single buttons and fires TreeListener events. Disabled
 * images are derived from the image set and are rebuilt on a background thread when the theme
 * colours change.
 */
package bellano.widgets;

import bellano.tree.event.TreeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ButtonBar extends ThemedPanel implements MouseHitTarget {

	/**
	 * Layout constants in pixels, shared by sizing, hit-testing and painting, so changing one
	 * moves the buttons, the arrow hit area and the drawn frames together.
	 */
	private static int gap = 1;
	private static int leftInset = 6;
	private static int separatorWidth = 6;
	private static int padding = 2;
	private static int arrowWidth = 5;

	// Style bits: 1 left inset, 2 split dropdown buttons, 4 sizing border, 8 tooltips
	protected int styleFlags = 5;

	protected Vector buttons = new Vector();

	protected ImageList imageSet;

	protected ImageList disabledImageSet;

	/**
	 * Set by MouseHandler on a press and cleared on the matching release; holds the button and
	 * part that received the press.
	 */
	protected Hit pressedHit;

	/**
	 * The button currently drawn with the hover frame, or null; MouseHandler keeps it up to date.
	 */
	protected ToolbarButton hoveredButton;

	/**
	 * TreeListener instances, notified in the order they were added.
	 */
	protected Vector listeners = new Vector();

	/**
	 * Created with this bar; it is added as mouse and motion listener in addNotify and removed in
	 * removeNotify.
	 */
	protected MouseHandler mouseHandler = new MouseHandler(this);

	/**
	 * Theme snapshot taken at the start of each paint; paintBorder, paintButton and paintHatch
	 * read it.
	 */
	protected Theme theme2;

	/**
	 * Together with highlightColor, holds copies of the theme colours used when the disabled
	 * images were last built; refreshDisabledImages compares the theme against them.
	 */
	private Color shadowColor;

	private Color highlightColor;

	/**
	 * Non-null while a ButtonBarImageUpdater runs, and the updater clears it when done, so paint
	 * starts no second updater while it is set.
	 */
	transient Thread disabledUpdater;

	/**
	 * Off-screen image reused by update and drawButton; createBackBuffer grows it but never
	 * shrinks it.
	 */
	protected Image backBuffer;

	public ButtonBar() {
		// The default flags 5 turn on the left inset and the sizing border but not tooltips, so no
		// tooltip listeners are installed here.
		setStyle(styleFlags);
	}

	public int getStyle() {
		return styleFlags;
	}

	public void setStyle(int style) {
		// Tooltip listeners are installed when the new style has bit 8, and removed only when the
		// old style had bit 8 and the new one does not.
		if ((style & 8) == 8)
			TooltipManager.getInstance().installListeners(this);
		else if ((styleFlags & 8) == 8)
			TooltipManager.getInstance().removeListeners(this);
		styleFlags = style;
		if (isVisible())
			repaint();
	}

	public int getButtonCount() {
		return buttons.size();
	}

	/**
	 * The index must lie in 0..getButtonCount()-1; otherwise the Vector's exception propagates.
	 */
	public ToolbarButton getButton(int index) throws ArrayIndexOutOfBoundsException {
		return (ToolbarButton) buttons.elementAt(index);
	}

	public ToolbarButton findButton(int id) {
		// Linear scan that returns the first button with this id, or null.
		for (int i = 0; i < buttons.size(); i++) {
			ToolbarButton button = (ToolbarButton) buttons.elementAt(i);
			if (button.getId() == id)
				return button;
		}
		return null;
	}

	public void appendButton(ToolbarButton button) {
		// Null is rejected because layout and painting cast and dereference every element.
		if (button == null)
			throw new IllegalArgumentException("button == null");
		buttons.addElement(button);
	}

	public void addButton(int id, int style, String caption) {
		appendButton(new ToolbarButton(id, style, caption));
	}

	/**
	 * The caption is null, so hitTest gives no tooltip text for this button.
	 */
	public void addImageButton(int id, int style, int imageIndex) {
		appendButton(new ToolbarButton(id, style, null, imageIndex));
	}

	public void addFlaggedButton(int id, int style, String caption, int state) {
		appendButton(new ToolbarButton(id, style, caption, state));
	}

	public void addSeparator() {
		appendButton(ToolbarButton.createSeparator());
	}

	public int indexOfButton(ToolbarButton button) {
		return buttons.indexOf(button);
	}

	public boolean isButtonEnabled(int id) {
		ToolbarButton button = findButton(id);
		// An unknown id reports enabled.
		return (button != null) ? button.isEnabled() : true;
	}

	/**
	 * An unknown id or an unchanged value does nothing, so no redraw is wasted.
	 */
	public void setButtonEnabled(int id, boolean enable) {
		ToolbarButton button = findButton(id);
		if (button != null && button.isEnabled() != enable) {
			findButton(id).setEnabled(enable);
			repaintButton(id);
		}
	}

	public boolean isButtonChecked(int id) {
		ToolbarButton button = findButton(id);
		// An unknown id reports unchecked.
		return (button != null) ? button.isChecked() : false;
	}

	public void setButtonChecked(int id, boolean set) {
		ToolbarButton button = findButton(id);
		if (button != null && button.isChecked() != set) {
			findButton(id).setChecked(set);
			repaintButton(id);
		}
	}

	/**
	 * A null set keeps the previous disabled images; sizes then fall to zero and bounds to null.
	 */
	public void setImageSet(ImageList imageSet) {
		this.imageSet = imageSet;
		if (imageSet != null)
			updateImages();
	}

	/**
	 * Changes the flags without any redraw, so callers repaint afterwards.
	 */
	public void setAllEnabled(boolean enable) {
		for (int i = 0; i < buttons.size(); i++)
			((ToolbarButton) buttons.elementAt(i)).setEnabled(enable);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Width is the sum of the button widths, plus 2*gap for the sizing border and leftInset for
	 * the inset. Height is image height plus 2*padding, the two-pixel button frame, two more
	 * pixels and the border. With style 5 and 16x16 images, three plain buttons give 3*22+2+6 = 74
	 * by 16+2+4+2+2 = 26.
	 */
	public Dimension getPreferredSize() {
		if (imageSet == null)
			return new Dimension(0, 0);
		int width = 0;
		for (int i = 0; i < buttons.size(); i++) {
			ToolbarButton button = (ToolbarButton) buttons.elementAt(i);
			width += getButtonSize(button).width;
		}
		return new Dimension(width + ((styleFlags & 4) == 4 ? 2 * gap : 0)
				+ ((styleFlags & 1) == 1 ? leftInset : 0), imageSet
				.getImageSize().height
				+ ((styleFlags & 4) == 4 ? 2 * gap : 0) + 2 * padding + 2
				+ 2);
	}

	public void addNotify() {
		super.addNotify();
		Theme theme = getTheme();
		// A background set explicitly is kept; only an unset one takes the theme's control colour.
		if (!hasBackground())
			setBackground(theme.control);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public void removeNotify() {
		super.removeNotify();
		removeMouseListener(mouseHandler);
		removeMouseMotionListener(mouseHandler);
	}

	/**
	 * With style 5, a 100x26 bar gives (7, 1, 92, 24): one pixel of border on every side plus the
	 * six-pixel inset on the left.
	 */
	public Rectangle getInnerRect() {
		Rectangle r = getLocalBounds();
		int inset = ((styleFlags & 1) == 1) ? leftInset : 0;
		int border = ((styleFlags & 4) == 4) ? gap : 0;
		return new Rectangle(r.x + border + inset, r.y + border, r.width - 2 * border - inset, r.height - 2 * border);
	}

	public void paint(Graphics graphics) {
		theme2 = getTheme();
		// Theme changes are detected here; the rebuild runs asynchronously and repaints the bar
		// when it finishes.
		refreshDisabledImages();
		paintBorder(graphics);
		for (int i = 0; i < buttons.size(); i++) {
			ToolbarButton button = (ToolbarButton) buttons.elementAt(i);
			paintButton(graphics, button, getButtonBounds(button), false);
		}
	}

	/**
	 * Skips a zero-sized bar, paints the whole bar into the back buffer, then copies it to the
	 * screen in one drawImage.
	 */
	public void update(Graphics graphics) {
		Dimension size = getSize();
		if (size.width > 0 && size.height > 0) {
			Graphics bbg = createBackBuffer();
			paint(bbg);
			bbg.dispose();
			bbg.finalize();
			graphics.drawImage(backBuffer, 0, 0, size.width, size.height, 0, 0, size.width, size.height, null);
		}
	}

	public void repaintButton(ToolbarButton button) {
		Rectangle r;
		Graphics probe;
		// Draws only when the button has bounds and the bar can supply a Graphics. The probe only
		// tests this and is disposed at once, and drawButton keeps the current hover look.
		if ((r = getButtonBounds(button)) != null && (probe = getGraphics()) != null) {
			probe.dispose();
			drawButton(button, r, hoveredButton == button);
		}
	}

	public void repaintButton(int id) {
		repaintButton(findButton(id));
	}

	/**
	 * Returns a Hit with a null button when no button contains the point, never null. For a split
	 * dropdown, the rightmost 1+2+5+2+1 = 11 pixels count as part 2: with r.x 7 and width 33, x
	 * from 29 to 39 hits the arrow.
	 */
	public Hit hitButton(Point location) {
		for (int i = 0; i < buttons.size(); i++) {
			ToolbarButton button = (ToolbarButton) buttons.elementAt(i);
			Rectangle r = getButtonBounds(button);
			if (r != null && r.contains(location)) {
				// Split dropdown button: the right-hand arrow area is a separate part
				if ((styleFlags & 2) == 2
						&& (button.getStyle() & 0x20) == 0x20
						&& (r.x + r.width - location.x) <= (1 + padding + arrowWidth + padding + 1)) {
					return new Hit(button, 2);
				}
				else
					return new Hit(button);
			}
		}
		return new Hit();
	}

	/**
	 * Checks or unchecks the button. When a button inside a group that has a leader is selected,
	 * the other checked members of that group are unchecked. Nothing is repainted here.
	 */
	public void setSelected(ToolbarButton button, boolean sel) {
		if (button == null)
			return;
		button.setChecked(sel);
		if (sel && hasGroupLeader(button)) {
			int index = indexOfButton(button);
			if (index == -1)
				return;
			// Uncheck the other members of the group (4 = grouped, 0x10 = group start)
			if ((button.getStyle() & 0x10) != 0x10) {
				for (int i = index - 1; i >= 0; i--) {
					ToolbarButton b = (ToolbarButton) buttons.elementAt(i);
					if ((b.getStyle() & 4) != 4)
						break;
					if (b.isChecked()) {
						b.setChecked(false);
					}
					if ((b.getStyle() & 0x10) == 0x10)
						break;
				}
			}
			// Walks forward to the end of the group, which is the next ungrouped button or the
			// next leader.
			for (int i = index + 1; i < buttons.size(); i++) {
				ToolbarButton b = (ToolbarButton) buttons.elementAt(i);
				if ((b.getStyle() & 4) != 4
						|| (b.getStyle() & 0x10) == 0x10)
					break;
				if (b.isChecked()) {
					b.setChecked(false);
				}
			}
		}
	}

	public void addListener(TreeListener aListener) {
		if (aListener != null)
			listeners.addElement(aListener);
	}

	public void removeAllListeners() {
		listeners.removeAllElements();
	}

	/**
	 * Returns null without an image set or for a button not in the bar. x is the inner left edge
	 * plus the widths of all earlier buttons, and the button is centred vertically. With inner
	 * height 24 and 16-pixel images, yoffset = (24-2-4-16)/2 = 1 and h = 22. The result is clipped
	 * to the inner rectangle, so a button past the right edge gets an empty rectangle, not null.
	 */
	public Rectangle getButtonBounds(ToolbarButton button) {
		if (imageSet == null || button == null)
			return null;
		int index;
		if ((index = indexOfButton(button)) == -1)
			return null;
		Rectangle r = getInnerRect();
		int x = r.x;
		for (int i = 0; i < index; i++) {
			x += getButtonSize(getButton(i)).width;
		}
		int yoffset = (r.height - 2 - 2 * padding - imageSet.getImageSize().height) / 2;
		int h = 2 + 2 * padding + imageSet.getImageSize().height;
		return r.intersection(new Rectangle(x, r.y + yoffset, getButtonSize(button).width, h));
	}

	/**
	 * Supplies tooltip text: the caption of the button under the point, or null for empty space or
	 * a button without a caption.
	 */
	public TextItem hitTest(Point location) {
		Hit hit = hitButton(location);
		return (hit != null && hit.button != null && hit.button.getCaption() != null) ? new TextItem(hit.button
				.getCaption()) : null;
	}

	/**
	 * A plain button is image width plus 2*padding plus a two-pixel frame, so 16 becomes 22. A
	 * split dropdown adds arrowWidth, another 2*padding and two more, so 16 becomes 33. A
	 * separator is separatorWidth wide, and all three share one height.
	 */
	protected Dimension getButtonSize(ToolbarButton button) {
		if (imageSet == null || button == null)
			return null;
		getInnerRect();
		Dimension imageSize = imageSet.getImageSize();
		// Button style 2 marks a separator
		if ((button.getStyle() & ToolbarButton.STYLE_SEPARATOR) == ToolbarButton.STYLE_SEPARATOR) {
			return new Dimension(separatorWidth, imageSize.height + 2 * padding + 2);
		}
		else if ((styleFlags & 2) == 2
				&& (button.getStyle() & 0x20) == 0x20) {
			return new Dimension(imageSize.width + 2 * padding + 2 + arrowWidth + 2 * padding + 2, imageSize.height
					+ 2 * padding + 2);
		}
		else {
			return new Dimension(imageSize.width + 2 * padding + 2, imageSize.height + 2 * padding + 2);
		}
	}

	/**
	 * Clears the whole bar to the background, then draws the raised sizing border (style 4) and a
	 * small raised vertical ridge inside the left inset (style 1).
	 */
	private void paintBorder(Graphics g) {
		Rectangle r = getLocalBounds();
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		if ((styleFlags & 4) == 4) {
			BorderPainter.drawBorder(g, r.x, r.y, r.width - 1, r.height, theme2.controlLightHighlight, theme2.controlShadow);
		}
		if ((styleFlags & 1) == 1) {
			g.setColor(theme2.controlLightHighlight);
			g.drawLine(r.x + 3, r.y + 3, r.x + 3 + 1, r.y + 3);
			g.drawLine(r.x + 3, r.y + 3, r.x + 3, r.y + r.height - 1 - 3 - 1);
			g.setColor(theme2.controlShadow);
			g.drawLine(r.x + 3, r.y + r.height - 1 - 3, r.x + 3 + 2, r.y + r.height - 1 - 3);
			g.drawLine(r.x + 3 + 2, r.y + 3, r.x + 3 + 2, r.y + r.height - 1 - 3);
		}
	}

	/**
	 * Draws one button at r, filling r with the background first so the button can be redrawn
	 * alone over an old image. It reads theme2, so a paint must have run first.
	 */
	private void paintButton(Graphics g, ToolbarButton button, Rectangle r, boolean hovered) {
		if (imageSet == null || button == null || r == null)
			return;
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		if ((button.getStyle() & ToolbarButton.STYLE_SEPARATOR) == ToolbarButton.STYLE_SEPARATOR) {
			g.setColor(theme2.controlShadow);
			// A one-pixel shadow line beside a one-pixel highlight line, centred in the six-pixel
			// slot.
			g.drawLine(r.x + separatorWidth / 2 - 1, r.y, r.x + separatorWidth / 2 - 1, r.y + r.height - 1);
			g.setColor(theme2.controlLightHighlight);
			g.drawLine(r.x + separatorWidth / 2, r.y, r.x + separatorWidth / 2, r.y + r.height - 1);
		}
		else if ((styleFlags & 2) == 2
				&& (button.getStyle() & 0x20) == 0x20) {
			// When the bar or the button is disabled, it draws the disabled image and an etched
			// arrow: the highlight copy sits one pixel down and right, under the shadow copy. No
			// frames are drawn.
			if (!isEnabled() || !button.isEnabled()) {
				g.drawImage(disabledImageSet.getImage(button.getImageIndex()), r.x + 1 + padding, r.y + 1 + padding,
						this);
				// xx is the arrow's left edge; with 16-pixel images, r.width is 33 and xx = r.x +
				// 24.
				int xx = r.x + r.width - 1 - 1 - padding - arrowWidth;
				// Arrow
				g.setColor(theme2.controlLightHighlight);
				g.drawLine(xx + 1 + 1, r.y + r.height / 2 - 1 + 1, xx + 1 + 4 + 1, r.y + r.height / 2 - 1 + 1);
				g.drawLine(xx + 2 + 1, r.y + r.height / 2 + 1, xx + 2 + 2 + 1, r.y + r.height / 2 + 1);
				g.drawLine(xx + 3 + 1, r.y + r.height / 2 + 1 + 1, xx + 3 + 1, r.y + r.height / 2 + 1 + 1);
				g.setColor(theme2.controlShadow);
				g.drawLine(xx + 1, r.y + r.height / 2 - 1, xx + 1 + 4, r.y + r.height / 2 - 1);
				g.drawLine(xx + 2, r.y + r.height / 2, xx + 2 + 2, r.y + r.height / 2);
				g.drawLine(xx + 3, r.y + r.height / 2 + 1, xx + 3, r.y + r.height / 2 + 1);
			}
			else {
				// State 0x1000: body pressed, 0x2000: arrow pressed
				if ((button.getState() & 0x1000) == 0x1000) {
					g.drawImage(imageSet.getImage(button.getImageIndex()), r.x + 1 + padding + 1, r.y + 1 + padding + 1,
							this);
				}
				else {
					g.drawImage(imageSet.getImage(button.getImageIndex()), r.x + 1 + padding, r.y + 1 + padding, this);
				}
				int xx = r.x + r.width - 1 - 1 - padding - arrowWidth;
				// Arrow
				g.setColor(theme2.controlDarkShadow);
				g.drawLine(xx + 1, r.y + r.height / 2 - 1, xx + 1 + 4, r.y + r.height / 2 - 1);
				g.drawLine(xx + 2, r.y + r.height / 2, xx + 2 + 2, r.y + r.height / 2);
				g.drawLine(xx + 3, r.y + r.height / 2 + 1, xx + 3, r.y + r.height / 2 + 1);
				// A pressed body sinks both parts, a pressed arrow keeps the body raised and sinks
				// the arrow, and plain hover raises both. The body frame is r.width-11 wide and
				// the arrow frame starts at xx-padding with width 11, so a 33-wide button splits
				// into 22 and 11.
				if ((button.getState() & 0x1000) == 0x1000) {
					BorderPainter.drawBorder(g, r.x, r.y, r.width - arrowWidth - 2 * padding - 2, r.height, theme2.controlShadow,
							theme2.controlLightHighlight);
					BorderPainter.drawBorder(g, xx - padding, r.y, 1 + padding + arrowWidth + padding + 1, r.height,
							theme2.controlShadow, theme2.controlLightHighlight);
				}
				else if ((button.getState() & 0x2000) == 0x2000) {
					BorderPainter.drawBorder(g, r.x, r.y, r.width - arrowWidth - 2 * padding - 2, r.height,
							theme2.controlLightHighlight, theme2.controlShadow);
					BorderPainter.drawBorder(g, xx - padding, r.y, 1 + padding + arrowWidth + padding + 1, r.height,
							theme2.controlShadow, theme2.controlLightHighlight);
				}
				else if (hovered) {
					BorderPainter.drawBorder(g, r.x, r.y, r.width - arrowWidth - 2 * padding - 2, r.height,
							theme2.controlLightHighlight, theme2.controlShadow);
					BorderPainter.drawBorder(g, xx - padding, r.y, 1 + padding + arrowWidth + padding + 1, r.height,
							theme2.controlLightHighlight, theme2.controlShadow);
				}
			}
		}
		else {
			// A checked button gets the dotted background unless it is hovered.
			if (button.isChecked() && !hovered) {
				paintHatch(g, r.x + 1, r.y + 1, r.width - 1 - 2, r.height - 1 - 2);
			}
			if (isEnabled() && button.isEnabled()) {
				// A pressed or checked image shifts one pixel down and right.
				if ((button.getState() & 0x1000) == 0x1000
						|| button.isChecked()) {
					g.drawImage(imageSet.getImage(button.getImageIndex()), r.x + 1 + padding + 1, r.y + 1 + padding + 1,
							null);
				}
				else {
					g.drawImage(imageSet.getImage(button.getImageIndex()), r.x + 1 + padding, r.y + 1 + padding, null);
				}
			}
			else {
				if (button.isChecked()) {
					g.drawImage(disabledImageSet.getImage(button.getImageIndex()), r.x + 1 + padding + 1,
							r.y + 1 + padding + 1, null);
				}
				else {
					g.drawImage(disabledImageSet.getImage(button.getImageIndex()), r.x + 1 + padding, r.y + 1 + padding,
							null);
				}
			}
			// A checked or pressed button gets a sunken frame.
			if (button.isChecked() || (button.getState() & 0x1000) == 0x1000) {
				BorderPainter.drawBorder(g, r.x, r.y, r.width, r.height, theme2.controlShadow, theme2.controlLightHighlight);
			}
			// The raised hover frame appears only when neither state bit 0x100 nor 0x1000 is set.
			if (hovered && (button.getState() & 0x100) == 0
					&& (button.getState() & 0x1000) == 0) {
				BorderPainter.drawBorder(g, r.x, r.y, r.width, r.height, theme2.controlLightHighlight, theme2.controlShadow);
			}
		}
	}

	/**
	 * Redraws one button outside the normal paint cycle: it paints into the back buffer and copies
	 * only r to the screen, leaving the rest of the buffer as it was. Does nothing for a
	 * zero-sized bar, a null button or null bounds.
	 */
	private void drawButton(ToolbarButton button, Rectangle r, boolean hovered) {
		Dimension size = getSize();
		if (size.width <= 0 || size.height <= 0)
			return;
		if (button == null || r == null)
			return;
		Graphics bbg = createBackBuffer();
		paintButton(bbg, button, r, hovered);
		bbg.dispose();
		bbg.finalize();
		Graphics g;
		if ((g = getGraphics()) != null) {
			g.drawImage(backBuffer, r.x, r.y, r.x + r.width, r.y + r.height, r.x, r.y, r.x + r.width, r.y + r.height,
					null);
			g.dispose();
		}
	}

	/**
	 * Covers the rectangle with a checkerboard of single highlight pixels; each row starts at x or
	 * x+1 by its parity and steps by two.
	 */
	private void paintHatch(Graphics g, int x, int y, int w, int h) {
		g.setColor(theme2.controlLightHighlight);
		for (int j = y; j <= y + h; j++)
			for (int i = x + (j & 1); i <= x + w; i += 2)
				g.drawLine(i, j, i, j);
	}

	/**
	 * Listeners get nodeSelected for a press here, nodeChanged for a dropdown-arrow press and
	 * nodeExpanded for hover changes.
	 */
	protected void fireButtonPressed(ToolbarButton button) {
		for (int i = 0; i < listeners.size(); i++)
			((TreeListener) listeners.elementAt(i)).nodeSelected(button);
	}

	protected void fireButtonReleased(ToolbarButton button) {
		for (int i = 0; i < listeners.size(); i++)
			((TreeListener) listeners.elementAt(i)).nodeChanged(button);
	}

	protected void fireButtonStateChanged(ToolbarButton button, boolean state) {
		for (int i = 0; i < listeners.size(); i++)
			((TreeListener) listeners.elementAt(i)).nodeExpanded(button, state);
	}

	/**
	 * Walks back from the button itself through consecutive grouped (bit 4) buttons. Returns true
	 * at the first one with leader bit 0x10, and false at an ungrouped one, past the start, or
	 * when the button is not in the bar.
	 */
	protected boolean hasGroupLeader(ToolbarButton button) {
		int index = indexOfButton(button);
		while (index >= 0) {
			ToolbarButton b = getButton(index);
			if ((b.getStyle() & 4) != 4) {
				return false;
			}
			if ((b.getStyle() & 0x10) == 0x10)
				return true;
			index--;
		}
		return false;
	}

	/**
	 * Builds the disabled image set by recolouring with the theme's shadow and highlight, then
	 * caches copies of those two colours for refreshDisabledImages.
	 */
	private void updateImages() {
		if (imageSet == null)
			return;
		Theme theme = getTheme();
		disabledImageSet = imageSet.recolor(theme.controlShadow, theme.controlLightHighlight);
		Color highLight = theme.controlLightHighlight;
		shadowColor = new Color(highLight.getRed(), highLight.getGreen(), highLight.getBlue());
		Color shadow = theme.controlShadow;
		highlightColor = new Color(shadow.getRed(), shadow.getGreen(), shadow.getBlue());
	}

	private void refreshDisabledImages() {
		Theme theme = getTheme();
		// A rebuild starts only when there is an image set, either cached colour differs from the
		// theme, and no updater is already running.
		if (imageSet != null && (!Theme.sameColor(theme.controlLightHighlight, shadowColor) || !Theme.sameColor(theme.controlShadow,
				highlightColor))
				&& disabledUpdater == null) {
			disabledUpdater = new ButtonBarImageUpdater(this);
			disabledUpdater.start();
		}
	}

	/**
	 * Recreates the buffer only when it is missing or smaller than the bar in either direction,
	 * flushing the old one; a bar that shrinks keeps the larger buffer. Each call returns a new
	 * Graphics, which the caller disposes.
	 */
	private Graphics createBackBuffer() {
		Dimension size = getSize();
		if (backBuffer == null || backBuffer.getWidth(null) < size.width || backBuffer.getHeight(null) < size.height) {
			if (backBuffer != null) {
				backBuffer.flush();
			}
			backBuffer = createImage(size.width, size.height);
		}
		return backBuffer.getGraphics();
	}

	// Give the helper classes access to the private drawing code
	static void redrawButton(ButtonBar bar, ToolbarButton button, Rectangle r, boolean hovered) {
		bar.drawButton(button, r, hovered);
	}

	static void reloadImages(ButtonBar bar) {
		bar.updateImages();
	}
}
