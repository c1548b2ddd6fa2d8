/*
 * Scrollable list of checkable items, drawn row by row into an offscreen image. paint refreshes
 * rowHeight, font metrics and theme first, because itemBounds, checkboxBounds, titleBounds,
 * drawItem and repaintItem all place rows from them; it then syncs the scroll bars and draws rows
 * starting at firstVisible. Mouse motion hit-tests for the hovered title, which is drawn
 * underlined in the theme blue under a hand cursor. A left press on a checkbox or title flips the
 * item's checked state, repaints just that row and notifies the NodeStateListeners.
 */
package bellano.widgets;

import bellano.tree.event.NodeStateListener;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ListBox extends ScrollablePanel {
	protected Vector items = new Vector();
	/**
	 * Horizontal scroll shift in pixels, zero or negative; the horizontal bar holds its absolute
	 * value.
	 */
	protected int xOffset;
	/**
	 * Index of the item in the top row; it mirrors the vertical bar value.
	 */
	protected int firstVisible;
	/**
	 * Item under the mouse whose title is highlighted, or null.
	 */
	protected ListItem focusedItem;

	/**
	 * Buffer shared by update and repaintItem; getOffscreenGraphics replaces it only when it is
	 * smaller than the component.
	 */
	private Image offscreen;
	protected ImageList imageList;
	protected Vector listeners = new Vector();
	

	/**
	 * Row pitch in pixels, reset from getFontHeight on every paint.
	 */
	protected int rowHeight = 16;
	/**
	 * Set in paint; itemSize and titleBounds read it, so they rely on a paint having run first.
	 */
	protected FontMetrics fontMetrics;
	protected Dimension iconSize = new Dimension(13, 13);
	/**
	 * Theme cached by paint for the drawing helpers.
	 */
	protected Theme theme3;

	public ListBox() {
	}
	/**
	 * The icon size follows the image list or falls back to 13x13; no repaint is requested here.
	 */
	public void setImageList(ImageList imageList) {
		this.imageList = imageList;
		if (this.imageList != null) {
			iconSize = new Dimension(this.imageList.getImageSize());
		} else {
			iconSize = new Dimension(13, 13);
		}
	}
	public void addItem(ListItem item) throws IllegalArgumentException {
		if (item == null) {
			throw new IllegalArgumentException("item == null");
		}
		items.addElement(item);
	}
	/**
	 * Scrolling returns to the top along with the emptied list.
	 */
	public void clear() {
		items.removeAllElements();
		firstVisible = 0;
	}
	public int indexOf(ListItem item) throws IllegalArgumentException {
		if (item == null) {
			throw new IllegalArgumentException("item == null");
		}
		return items.indexOf(item);
	}
	/**
	 * Colours come from the theme once the peer exists, and mouse events are enabled so the
	 * process methods below receive them.
	 */
	public void addNotify() {
		super.addNotify();

		Theme theme = getTheme();

		setBackground(theme.window);
		setForeground(theme.windowText);

		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}
	public void removeNotify() {
		super.removeNotify();
		disableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}
	public void paint(Graphics g) {
		super.paint(g);

		// Refreshed on every paint before any geometry, since each row helper reads these values.
		rowHeight = getFontHeight();
		fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
		theme3 = getTheme();
		updateScrollBars();

		Rectangle rc = getInnerRect();
		// One extra row covers a partly visible bottom row: a height of 100 with 16-pixel rows
		// gives 6 + 1 = 7.
		int visible = rc.height / rowHeight + 1;

		g.setClip(rc.x, rc.y, rc.width, rc.height);
		g.setColor(getBackground());
		g.fillRect(rc.x, rc.y, rc.width, rc.height);

		// Draws at most visible rows and no more than remain after firstVisible; for example 10
		// items from firstVisible 8 give 2.
		int count = items.size() - firstVisible < visible ? items.size() - firstVisible : visible;

		for (int i = 0; i < count; i++) {
			drawItem(g, (ListItem) items.elementAt(firstVisible + i), items.elementAt(firstVisible + i) == focusedItem);
		}
	}
	/**
	 * Paints the whole list offscreen, then copies only the inner rectangle to the screen in one
	 * drawImage.
	 */
	public void update(Graphics g) {
		Graphics og = getOffscreenGraphics();
		paint(og);

		og.dispose();
		og.finalize();

		Rectangle rc = getInnerRect();

		g.drawImage(offscreen, rc.x, rc.y, rc.x + rc.width, rc.y + rc.height, rc.x, rc.y, rc.x + rc.width,
				rc.y + rc.height, null);
	}
	/**
	 * Scans visible rows only and tests the checkbox before the title; a hit elsewhere in the row
	 * keeps hitPart 0. Returns null when no row contains the point.
	 */
	public HitResult hitTest(Point pt) {
		int visible = getInnerRect().height / rowHeight + 1;
		int count = items.size() - firstVisible < visible ? items.size() - firstVisible : visible;

		for (int i = firstVisible; i < firstVisible + count; i++) {
			Rectangle r = itemBounds((ListItem) (items.elementAt(i)));
			if (r != null && r.contains(pt)) {
				HitResult hit = new HitResult((ListItem) items.elementAt(i));
				if (checkboxBounds(hit.item).contains(pt)) {
					hit.hitPart = HitResult.HIT_CHECKBOX;
				} else if (titleBounds(hit.item).contains(pt)) {
					hit.hitPart = HitResult.HIT_TITLE;
				}
				return hit;
			}
		}

		return null;
	}
	/**
	 * Null listeners are ignored.
	 */
	public void addListener(NodeStateListener listener) {
		if (listener != null) {
			listeners.addElement(listener);
		}
	}
	public void removeListener(NodeStateListener listener) {
		if (listeners != null) {
			listeners.removeElement(listener);
		}
	}
	/**
	 * Hovering a title moves the highlight there and shows a hand cursor; anywhere else clears it
	 * and restores the default cursor. Each cursor is set only when it differs from the current
	 * one.
	 */
	protected void processMouseMotionEvent(MouseEvent evt) {
		HitResult hit = hitTest(evt.getPoint());
		if (hit != null && hit.item != null && hit.hitPart == HitResult.HIT_TITLE) {
			if (hit.item != focusedItem) {
				if (focusedItem != null) {
					repaintItem(focusedItem, false);
				}
				focusedItem = hit.item;
				repaintItem(focusedItem, true);
			}
			if (getHotCursor().getType() != Cursor.HAND_CURSOR) {
				setHotCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		} else {
			if (focusedItem != null) {
				repaintItem(focusedItem, false);
			}
			focusedItem = null;
			if (getHotCursor().getType() != Cursor.DEFAULT_CURSOR) {
				setHotCursor(Cursor.getDefaultCursor());
			}
		}

		super.processMouseMotionEvent(evt);
	}
	/**
	 * Leaving the control drops the hover highlight. A press counts only when the modifiers equal
	 * BUTTON1_MASK exactly, so a press with a modifier key held does nothing.
	 */
	protected void processMouseEvent(MouseEvent evt) {
		if (evt.getID() == MouseEvent.MOUSE_EXITED) {
			if (focusedItem != null) {
				repaintItem(focusedItem, false);
				focusedItem = null;
			}

			if (getHotCursor().getType() == Cursor.HAND_CURSOR) {
				setHotCursor(Cursor.getDefaultCursor());
			}
		} else if (evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getModifiers() == InputEvent.BUTTON1_MASK) {
			HitResult hit = hitTest(evt.getPoint());
			if (hit != null && hit.item != null
					&& (hit.hitPart == HitResult.HIT_CHECKBOX || hit.hitPart == HitResult.HIT_TITLE)) {
				hit.item.setChecked(!hit.item.isChecked());

				// The redraw keeps the underline if the toggled item is the hovered one; listeners
				// then get the new state.
				repaintItem(hit.item, focusedItem == hit.item);
				fireItemChanged(hit.item, hit.item.isChecked());
			}
		}
		super.processMouseEvent(evt);
	}
	/**
	 * Both scroll handlers copy the bar value into xOffset or firstVisible, resync the bars and
	 * repaint.
	 */
	protected void onHorizontalScroll() {
		xOffset = -horizontalBar.getValue();
		updateScrollBars();
		repaint();
	}
	protected void onVerticalScroll() {
		firstVisible = verticalBar.getValue();
		updateScrollBars();
		repaint();
	}
	protected Dimension itemSize(ListItem item) {
		// Width is 5 left pad + icon + 6 gap + title + 6 right pad; a 13-pixel icon and 40-pixel
		// title give 70.
		int width = 5 + iconSize.width + 6 + fontMetrics.stringWidth(item.getTitle()) + 6;

		return new Dimension(width, rowHeight);
	}
	/**
	 * itemBounds, checkboxBounds and titleBounds share one visibility test and return null for
	 * rows outside firstVisible to firstVisible + visible - 1; a null item makes indexOf throw.
	 */
	protected Rectangle itemBounds(ListItem item) {
		Rectangle rc = getInnerRect();
		int visible = rc.height / rowHeight + 1;
		int i = indexOf(item);
		if (i >= firstVisible && firstVisible + visible > i) {
			Dimension dim = itemSize(item);
			return new Rectangle(rc.x + xOffset, rc.y + (i - firstVisible) * rowHeight, dim.width, dim.height);
		} else {
			return null;
		}
	}
	protected Rectangle checkboxBounds(ListItem item) {
		Rectangle rc = getInnerRect();
		int visible = rc.height / rowHeight + 1;
		int i = indexOf(item);
		if (i >= firstVisible && firstVisible + visible > i) {
			// Centres the checkbox in the row: with rowHeight 16 and a 13-pixel icon it starts 1
			// pixel down.
			return new Rectangle(rc.x + xOffset + 5, rc.y + (i - firstVisible) * rowHeight + (rowHeight - iconSize.height)
					/ 2, iconSize.width, iconSize.height);
		} else {
			return null;
		}
	}
	protected Rectangle titleBounds(ListItem item) {
		Rectangle rc = getInnerRect();
		int visible = rc.height / rowHeight + 1;
		int i = indexOf(item);
		if (i >= firstVisible && firstVisible + visible > i) {
			return new Rectangle(rc.x + xOffset + 5 + iconSize.width + 6, rc.y + (i - firstVisible) * rowHeight, fontMetrics
					.stringWidth(item.getTitle()), rowHeight);
		}

		return null;
	}
	/**
	 * Takes the widest of all items, not just the visible ones; this width drives the horizontal
	 * bar.
	 */
	protected int contentWidth() {
		int width = 0;
		for (int i = 0; i < items.size(); i++) {
			width = Math.max(width, itemSize((ListItem) items.elementAt(i)).width);
		}
		return width;
	}
	/**
	 * Without image mode it draws a double frame and, when checked, a tick made of short vertical
	 * line segments.
	 */
	protected void drawCheckbox(Graphics g, int x, int y, boolean checked) {
		// image-based checkboxes need an image list holding both the unchecked and the checked state
		if ((flags & 0x100) == 0x100 && imageList != null && imageList.getCount() >= 2) {
			g.drawImage(imageList.getImage(checked ? 1 : 0), x, y, null);
		} else {
			g.setColor(theme3.controlDarkShadow);
			g.drawRect(x, y, iconSize.width - 1, iconSize.height - 1);
			g.drawRect(x + 1, y + 1, iconSize.width - 3, iconSize.height - 3);

			if (checked) {
				// The first loop draws the short left stroke stepping down over 2 columns; the
				// second draws the longer right stroke stepping up over 5 columns.
				for (int i = x + 3; i < x + 5; i++) {
					g.drawLine(i, y + 5 + (i - x - 3), i, y + 5 + (i - x - 3) + 2);
				}

				for (int i = x + 5; i < x + 5 + 5; i++) {
					g.drawLine(i, y + iconSize.height - 5 - (i - x - 6), i, y + iconSize.height - 5 - (i - x - 6) - 2);
				}
			} else {
				return;
			}
		}
	}
	protected void drawTitle(Graphics g, int x, int y, String title, boolean focused) {
		int left = x;
		// Centres the font height in the row and adds height minus descent to reach the baseline:
		// rowHeight 16, height 14 and descent 3 give 1 + 14 - 3 = 12.
		int top = y + (rowHeight - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight() - fontMetrics.getDescent();

		g.setFont(getFont());
		g.setColor(focused ? theme3.blue : getForeground());
		g.drawString(title, left, top);
		// A focused title gets a one-pixel underline just below the baseline, as wide as the text.
		if (focused) {
			g.drawLine(left, top + 1, left + fontMetrics.stringWidth(title) - 1, top + 1);
		}
	}
	protected void drawItem(Graphics g, ListItem item, boolean focused) {
		Rectangle rc = getInnerRect();
		int visible = rc.height / rowHeight + 1;
		int i = indexOf(item);
		if (firstVisible <= i && i < firstVisible + visible) {
			int xOrigo = rc.x + xOffset;
			int yOrigo = rc.y + (i - firstVisible) * rowHeight;

			drawCheckbox(g, xOrigo + 5, yOrigo + (rowHeight - iconSize.height) / 2, item.isChecked());
			drawTitle(g, xOrigo + 5 + iconSize.width + 6, yOrigo, item.getTitle(), focused);
		}
	}
	/**
	 * Redraws one row into the offscreen buffer and copies just that row to the screen, without a
	 * full repaint; rows outside the visible range are skipped.
	 */
	protected void repaintItem(ListItem item, boolean focused) {
		Rectangle rc = getInnerRect();
		int visible = rc.height / rowHeight + 1;
		int i = indexOf(item);
		if (firstVisible <= i && i < firstVisible + visible) {
			Graphics g = getOffscreenGraphics();

			g.setClip(rc);
			g.setColor(getBackground());
			// Clears the full row width first so the old highlight or tick does not show through.
			g.fillRect(rc.x, rc.y + (i - firstVisible) * rowHeight, rc.width, rowHeight);

			int xOrigo = rc.x + xOffset;
			int yOrigo = rc.y + (i - firstVisible) * rowHeight;

			drawCheckbox(g, xOrigo + 5, yOrigo + (rowHeight - iconSize.height) / 2, item.isChecked());
			drawTitle(g, xOrigo + 5 + iconSize.width + 6, yOrigo, item.getTitle(), focused);
			g.dispose();
			g.finalize();

			Graphics screen = getGraphics();
			screen.drawImage(offscreen, rc.x, yOrigo, rc.x + rc.width, yOrigo + rowHeight, rc.x, yOrigo, rc.x + rc.width,
					yOrigo + rowHeight, null);
			screen.dispose();
		}
	}
	/**
	 * Listeners are called in the order they were added.
	 */
	protected void fireItemChanged(ListItem item, boolean selected) {
		for (int i = 0; i < listeners.size(); i++) {
			((NodeStateListener) listeners.elementAt(i)).stateChanged(item, selected);
		}
	}
	/**
	 * Rows are at least 15 pixels, or in image-checkbox mode the image height plus 2: a 12-pixel
	 * font with 16-pixel images gives 18.
	 */
	protected int getFontHeight() {
		int height = super.getFontHeight();

		return ((flags & 0x100) == 0x100 && imageList != null && imageList.getCount() >= 2) ? Math
				.max(height, imageList.getImageSize().height + 2) : Math.max(height, 15);
	}
	/**
	 * Enables each bar only when content overflows, and zeroes the matching offset when its bar is
	 * off; bar values are reset only when one of them differs.
	 */
	private void updateScrollBars() {
		Rectangle rc = getInnerRect();

		int visible = rc.height / rowHeight + 1;
		int tw = contentWidth();

		horizontalBar.setEnabled(tw > rc.width);
		// visible - 1 counts whole rows only: with visible 7 the bar turns on at 7 or more items.
		verticalBar.setEnabled(items.size() > visible - 1);

		if (horizontalBar.isEnabled()) {
			if (horizontalBar.getValue() != Math.abs(xOffset) || horizontalBar.getVisibleAmount() != rc.width
					|| horizontalBar.getMaximum() != tw) {
				horizontalBar.setValues(Math.abs(xOffset), rc.width, 0, tw);
			}
		} else {
			xOffset = 0;
		}

		if (verticalBar.isEnabled()) {
			if (verticalBar.getValue() != firstVisible || verticalBar.getVisibleAmount() != visible - 1
					|| verticalBar.getMaximum() != items.size()) {
				verticalBar.setValues(firstVisible, visible - 1, 0, items.size());
			}
		} else {
			firstVisible = 0;
		}
	}
	/**
	 * Callers dispose the returned Graphics; the buffer itself stays for reuse.
	 */
	private Graphics getOffscreenGraphics() {
		Dimension size = getSize();

		if (offscreen == null || offscreen.getWidth(null) < size.width || offscreen.getHeight(null) < size.height) {
			if (offscreen != null) {
				offscreen.flush();
			}
			offscreen = createImage(size.width, size.height);
		}

		return offscreen.getGraphics();
	}
}
