/*
 * Draws a scrollable tree of expandable elements inside a themed panel and turns mouse presses
 * into expand/collapse, selection and listener events. Each update flattens the roots into
 * visibleRows and refreshes the scrollbars. It then paints rows from topRow onward into a reused
 * offscreen image and copies the inner area to the screen. Hit testing and click handling read
 * that same visibleRows list, so they find nothing until one paint has run. Scrollbar moves return
 * through TreeScrollListener to syncTopRow and syncHorizontalOffset. The styleFlags bits choose
 * the scrollbars, border, tree lines and hover labels, and every layout rectangle is derived from
 * them.
 */
package bellano.widgets;

import bellano.tree.event.TreeElementEvent;
import bellano.tree.event.TreeElementListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Stack;
import java.util.Vector;

public class TreeView extends ThemedPanel {

	/**
	 * Thickness reserved for the horizontal bar at the bottom; it also sizes the corner square
	 * that paintFrame fills.
	 */
	private static int scrollBarHeight = 16;

	private static int scrollBarWidth = 16;

	/**
	 * Pixels the bevel border takes from each edge when style bit 4 is set; grow with the negative
	 * shrinks width and height by twice this.
	 */
	private static int borderInset = 2;

	// bit flags: 1 = horizontal scrollbar, 2 = vertical scrollbar, 4 = border,
	// 0x100 = tree lines, 0x200 = hovering labels
	private int styleFlags = 256;

	/**
	 * Top-level elements in display order; each one is linked to this view through setAction when
	 * added.
	 */
	private Vector rootElements = new Vector(5);

	/**
	 * Flattened rows in display order, so an index here is a row number and topRow indexes into
	 * it; null until the first update.
	 */
	private Vector visibleRows;

	/**
	 * Units are pixels: value is the scroll distance, visible amount is the inner width and
	 * maximum is the widest on-screen row.
	 */
	Scrollbar horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 0);

	/**
	 * Units are rows: value equals topRow, visible amount is the count of whole rows that fit, and
	 * maximum is the row count.
	 */
	Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0);

	/**
	 * Index into visibleRows of the row drawn at the top of the inner rectangle.
	 */
	private int topRow;

	/**
	 * Added to every row's x; it is zero or negative, being the negated horizontal bar value.
	 */
	private int horizontalOffset;

	/**
	 * Recomputed on every update from the font and icon heights, so this starting value matters
	 * only before the first paint.
	 */
	private int rowHeight = 16;

	/**
	 * Space between a row's indent and its icon; the expander box and the tree-line stubs are
	 * drawn inside it.
	 */
	private int leftMargin = 18;

	/**
	 * Extra x per depth level, so a depth-2 element starts 36 pixels right of a root.
	 */
	private int indentWidth = 18;

	/**
	 * Set from focus events; marked rows get the dotted bevel only while this is true and the view
	 * is enabled.
	 */
	private boolean focused;

	/**
	 * setSelected compares against this to skip repeated selections.
	 */
	private TreeElement selectedElement;

	/**
	 * Element whose label or icon is under the mouse when hover labels (bit 0x200) are on;
	 * paintLabel draws it in the theme's blue.
	 */
	private TreeElement hoverElement;

	/**
	 * Captured in update; measureRow falls back to a fixed 100-pixel label width while it is null.
	 */
	private FontMetrics fontMetrics;

	private ImageList imageSet;

	/**
	 * Recoloured copy of imageSet that is used while the view is disabled.
	 */
	private ImageList disabledImageSet;

	/**
	 * Taken from the image set; it drives row height, icon placement and the label's x.
	 */
	private Dimension iconSize = new Dimension(16, 16);

	private Vector listeners = new Vector(1);

	/**
	 * Back buffer kept across paints and recreated only when the component outgrows it.
	 */
	private Image offscreenImage;

	/**
	 * This and cachedForeground hold the theme colours the disabled images were last built from;
	 * checkColors compares them with the current theme.
	 */
	private Color cachedBackground;

	private Color cachedForeground;

	/**
	 * Theme snapshot refreshed in each update; the painting helpers read it.
	 */
	protected Theme colors;

	/**
	 * One listener serves both bars; it is attached in addNotify and removed in removeNotify.
	 */
	private TreeScrollListener scrollListener = new TreeScrollListener(this);

	/**
	 * Both bars become children here; setBounds sets their bounds and updateScrollBars sets their
	 * visibility.
	 */
	public TreeView() {
		super();
		add(horizontalScrollbar);
		add(verticalScrollbar);
	}

	/**
	 * Replaces all style bits at once and repaints only when the value changes while shown; the
	 * bar bounds are not recomputed here.
	 */
	public void setStyle(int style) {
		if (this.styleFlags != style) {
			this.styleFlags = style;
			if (isVisible())
				repaint();
		}
	}

	public int getRootCount() {
		return rootElements.size();
	}

	public TreeElement getRootElement(int idx) throws ArrayIndexOutOfBoundsException {
		return (TreeElement) rootElements.elementAt(idx);
	}

	/**
	 * The element is linked to this view before it is appended; no repaint is requested, so the
	 * new root shows on the next paint.
	 */
	public void addRoot(TreeElement treeElement) throws IllegalArgumentException {
		if (treeElement == null)
			throw new IllegalArgumentException("treeElement == null");
		treeElement.setAction(this);
		rootElements.addElement(treeElement);
	}

	/**
	 * Same linking as addRoot at a position from 0 to getRootCount(); a larger index makes Vector
	 * throw.
	 */
	public void insertRoot(TreeElement treeElement, int index) throws ArrayIndexOutOfBoundsException {
		treeElement.setAction(this);
		rootElements.insertElementAt(treeElement, index);
	}

	/**
	 * Returns -1 when the element is not a root; matching uses the element's equals.
	 */
	public int indexOfRoot(TreeElement treeElement) {
		if (treeElement == null)
			throw new IllegalArgumentException("treeElement == null");
		return rootElements.indexOf(treeElement);
	}

	/**
	 * Clears the roots only; visibleRows, the selection and the hover target keep their references
	 * until the next update rebuilds the rows.
	 */
	public void removeAllRoots() {
		rootElements.removeAllElements();
	}

	/**
	 * Searches each root tree depth-first through expandPathTo, which marks the target and expands
	 * its ancestors. The first root that contains it wins. If no root contains it, nothing
	 * changes; in either case no selection event is fired.
	 */
	public void selectElement(TreeElement treeElement) {
		for (int i = 0; i < rootElements.size(); i++) {
			if (expandPathTo((TreeElement) rootElements.elementAt(i), treeElement)) {
				if (isVisible())
					repaint();
				break;
			}
		}
	}

	public ImageList getImageSet() {
		return imageSet;
	}

	/**
	 * Rebuilds the disabled images synchronously and adopts the set's icon size; null leaves the
	 * old icon size and disabled set in place.
	 */
	public void setImageSet(ImageList imageSet) {
		this.imageSet = imageSet;
		if (imageSet != null) {
			updateDisabledImages();
			iconSize = imageSet.getImageSize();
		}
	}

	/**
	 * Listeners are called in registration order; a listener added twice is notified twice.
	 */
	public void addTreeListener(TreeElementListener listener) throws IllegalArgumentException {
		if (listener == null)
			throw new IllegalArgumentException("listener == null");
		listeners.addElement(listener);
	}

	/**
	 * Both bars are placed inside the border-trimmed content rectangle. Each is shortened by the
	 * other's thickness when the other is on, so they leave a corner square. Example, if the local
	 * bounds start at 0,0: a 200x100 view with border and both bars has content (2,2) 196x96. The
	 * horizontal bar is then at (2,82), 180 wide, and the vertical bar at (182,2), 80 tall.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		Rectangle contentRect = getContentBounds();
		horizontalScrollbar.setBounds(contentRect.x, contentRect.y + contentRect.height - scrollBarHeight, contentRect.width
				- ((styleFlags & 2) == 2 ? scrollBarWidth : 0), scrollBarHeight);
		verticalScrollbar.setBounds(contentRect.x + contentRect.width - scrollBarWidth, contentRect.y, scrollBarWidth, contentRect.height
				- ((styleFlags & 1) == 1 ? scrollBarHeight : 0));
	}

	/**
	 * Theme colours apply only where none were set explicitly. Mouse, motion and focus events are
	 * enabled here so the process overrides receive them.
	 */
	public void addNotify() {
		super.addNotify();
		Theme colors = getTheme();
		if (!hasBackground())
			setBackground(colors.window);
		if (!hasForeground())
			setForeground(colors.windowText);
		verticalScrollbar.setBackground(colors.scrollbar);
		horizontalScrollbar.setBackground(colors.scrollbar);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		horizontalScrollbar.addAdjustmentListener(scrollListener);
		verticalScrollbar.addAdjustmentListener(scrollListener);
	}

	/**
	 * Undoes each registration made in addNotify, so a later addNotify attaches the scroll
	 * listener once rather than twice.
	 */
	public void removeNotify() {
		super.removeNotify();
		disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		horizontalScrollbar.removeAdjustmentListener(scrollListener);
		verticalScrollbar.removeAdjustmentListener(scrollListener);
	}

	/**
	 * Area the rows are drawn into: the local bounds minus the border inset when bit 4 is set, and
	 * minus the bar thickness for each bar that is on. A 200x100 view with border and both bars
	 * gives (2,2) 180x80.
	 */
	public Rectangle getInnerRect() {
		Rectangle rect = getLocalBounds();
		if ((styleFlags & 4) == 4)
			rect.grow(-borderInset, -borderInset);
		if ((styleFlags & 1) == 1)
			rect.height -= scrollBarHeight;
		if ((styleFlags & 2) == 2)
			rect.width -= scrollBarWidth;
		return rect;
	}

	/**
	 * Border-trimmed bounds that still include the scrollbars; setBounds lays the bars out within
	 * it.
	 */
	public Rectangle getContentBounds() {
		Rectangle rect = getLocalBounds();
		if ((styleFlags & 4) == 4)
			rect.grow(-borderInset, -borderInset);
		return rect;
	}

	/**
	 * Routed through update, which draws the whole inner area itself and never clears it first.
	 */
	public void paint(Graphics g) {
		update(g);
	}

	public void update(Graphics g) {
		// Rows and scrollbars are refreshed first, so topRow is clamped before the row loop
		// indexes visibleRows.
		visibleRows = collectVisibleRows();
		updateScrollBars();
		fontMetrics = getFontMetrics(getFont());
		// Example: font height 15 with 16-pixel icons gives (16+1)&~1 = 16, and font height 17
		// gives 18.
		rowHeight = (Math.max(super.getFontHeight(), iconSize != null ? iconSize.height : 0) + 1) & ~1; // round up to even
		// May start a background rebuild of the disabled icons; this paint still uses whatever set
		// exists now.
		checkColors();
		colors = getTheme();
		horizontalScrollbar.setBackground(colors.scrollbar);
		verticalScrollbar.setBackground(colors.scrollbar);
		// The border and corner square are drawn straight onto g; only the inner rectangle goes
		// through the back buffer.
		paintFrame(g);

		Dimension totalSize = getSize();
		Rectangle innerRect = getInnerRect();
		// The buffer only grows, so a shrunken component reuses the larger image and the copy
		// below takes just the inner part.
		if (offscreenImage == null || offscreenImage.getWidth(null) < totalSize.width || offscreenImage.getHeight(null) < totalSize.height) {
			if (offscreenImage != null)
				offscreenImage.flush();
			offscreenImage = createImage(totalSize.width, totalSize.height);
		}
		Graphics offscreenGraphics = offscreenImage.getGraphics();
		// The clip stops horizontally scrolled or partly fitting rows from spilling over the
		// border and bars inside the buffer.
		offscreenGraphics.setClip(innerRect.x, innerRect.y, innerRect.width, innerRect.height);
		if (visibleRows == null)
			visibleRows = collectVisibleRows();
		// One extra row covers a partly visible last row: an 80-pixel height with 16-pixel rows
		// draws rows topRow to topRow+5.
		int visibleRowCount = innerRect.height / rowHeight + 1;
		int rowCount = visibleRows.size();
		for (int i = topRow; i < topRow + visibleRowCount; i++) {
			// Once the rows run out, the rest of the inner area is filled in one rectangle and the
			// loop stops.
			if (i >= rowCount) {
				offscreenGraphics.setColor(isEnabled() ? getBackground() : colors.control);
				offscreenGraphics.fillRect(innerRect.x, innerRect.y + rowHeight * (i - topRow), innerRect.width, innerRect.height - rowHeight * (i - topRow));
				break;
			}
			// The x carries the horizontal scroll offset; the y is the row's slot counted from
			// topRow.
			paintRow(offscreenGraphics, innerRect.x + horizontalOffset, innerRect.y + rowHeight * (i - topRow), (TreeElement) visibleRows.elementAt(i));
		}
		offscreenGraphics.dispose();
		offscreenGraphics.finalize();
		// Copies only the inner rectangle, with the same source and destination coordinates.
		g.drawImage(offscreenImage, innerRect.x, innerRect.y, innerRect.x + innerRect.width, innerRect.y + innerRect.height, innerRect.x, innerRect.y, innerRect.x + innerRect.width, innerRect.y + innerRect.height,
				null);
	}

	/**
	 * Returns the element under the point whichever part was hit, or null wherever getHitInfo
	 * finds no part.
	 */
	public TreeElement getElementAt(Point point) {
		HitInfo hitInfo = getHitInfo(point);
		if (hitInfo == null)
			return null;
		return hitInfo.element;
	}

	// part: 1 = expander, 2 = icon, 3 = label
	public HitInfo getHitInfo(Point point) {
		// The point is in component coordinates; a point outside the inner area, before the first
		// paint, or below the last row gives null.
		Rectangle innerRect = getInnerRect();
		if (!innerRect.contains(point))
			return null;
		if (visibleRows == null)
			return null;
		HitInfo hitInfo;
		int rowCount = visibleRows.size();
		// Screen row under the point: y 40 with inner y 2 and 16-pixel rows is row 2, which is
		// element topRow+2.
		int j = (point.y - innerRect.y) / rowHeight;
		if (j + topRow < rowCount) {
			hitInfo = new HitInfo();
			hitInfo.element = (TreeElement) visibleRows.elementAt(j + topRow);
			// The part rectangles are relative to a row start; they are shifted by the inner
			// origin, scroll offset, depth indent and row slot before testing.
			Rectangle expanderRect = getExpanderBounds();
			Rectangle iconRect = getIconBounds();
			Rectangle labelRect = getLabelBounds(hitInfo.element);
			expanderRect.setLocation(innerRect.x + expanderRect.x + horizontalOffset + hitInfo.element.getDepth() * indentWidth, innerRect.y + expanderRect.y + rowHeight * j);
			iconRect.setLocation(innerRect.x + iconRect.x + horizontalOffset + hitInfo.element.getDepth() * indentWidth, innerRect.y + iconRect.y + rowHeight * j);
			labelRect.setLocation(innerRect.x + labelRect.x + horizontalOffset + hitInfo.element.getDepth() * indentWidth, innerRect.y + labelRect.y + rowHeight * j);
			// The expander is tested first and only for folders; points in gaps such as the
			// indentation fall through to null.
			if (hitInfo.element.isFolder() && expanderRect.contains(point)) {
				hitInfo.part = 1;
				return hitInfo;
			}
			if (iconRect.contains(point)) {
				hitInfo.part = 2;
				return hitInfo;
			}
			if (labelRect.contains(point)) {
				hitInfo.part = 3;
				return hitInfo;
			}
		}
		return null;
	}

	/**
	 * Depth-first search by identity (==) on getData, testing each root before its descendants;
	 * the first hit wins.
	 */
	public TreeElement findByObject(Object obj) {
		for (int i = 0; i < getRootCount(); i++) {
			TreeElement child = getRootElement(i);
			if (child.getData() == obj)
				return child;
			if (child instanceof TreeBranch) {
				TreeElement foundChild = findInBranch((TreeBranch) child, obj);
				if (foundChild != null)
					return foundChild;
			}
		}
		return null;
	}

	/**
	 * The path is a stack with the root title on top, as buildPath produces. Each root whose title
	 * equals the top is tried with a popped copy, so the caller's stack is unchanged. Null comes
	 * back when no root leads to a match.
	 */
	public TreeElement findByPath(Stack treePath) {
		if (treePath != null) {
			for (int i = 0; i < rootElements.size(); i++) {
				if (((TreeElement) rootElements.elementAt(i)).getTitle().equals(treePath.peek())) {
					Stack path = (Stack) treePath.clone();
					path.pop();
					TreeElement foundItem;
					if (((foundItem = findInPath((TreeElement) rootElements.elementAt(i), path)) != null))
						return foundItem;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the previous sibling if there is one, otherwise the parent. For a root it returns
	 * the root before it. The first root, and any element that is neither a root nor has a parent
	 * (index -1), give the first root.
	 */
	public TreeElement getPreviousElement(TreeElement element) throws IllegalArgumentException {
		if (element == null)
			throw new IllegalArgumentException("treeElement == null");
		TreeBranch parent;
		if ((parent = (TreeBranch) element.getParent()) != null) {
			int myIndex;
			if ((myIndex = parent.indexOfChild(element)) > 0)
				return parent.getChild(myIndex - 1);
			else
				return parent;
		}
		int myIndex;
		if ((myIndex = indexOfRoot(element)) > 0)
			return getRootElement(myIndex - 1);
		return getRootElement(0);
	}

	/**
	 * Pre-order walk of every root tree collecting the elements the acceptor takes; it returns
	 * null rather than an empty vector when nothing matches.
	 */
	public Vector findAll(ItemAcceptor condition) throws IllegalArgumentException {
		if (condition == null)
			throw new IllegalArgumentException("condition == null");
		Vector foundVector = new Vector();
		for (int i = 0; i < rootElements.size(); i++) {
			if (condition.accept((TreeElement) rootElements.elementAt(i)))
				foundVector.addElement(rootElements.elementAt(i));
			if (rootElements.elementAt(i) instanceof TreeBranch)
				collectMatching((TreeBranch) rootElements.elementAt(i), condition, foundVector);
		}
		if (foundVector.isEmpty())
			return null;
		return foundVector;
	}

	/**
	 * Descends into any child reporting isFolder, so such a child must be a TreeBranch or the cast
	 * throws.
	 */
	private void collectMatching(TreeBranch startBranch, ItemAcceptor condition, Vector foundVector) {
		for (int i = 0; i < startBranch.getChildCount(); i++) {
			if (condition.accept(startBranch.getChild(i)))
				foundVector.addElement(startBranch.getChild(i));
			if (startBranch.getChild(i).isFolder())
				collectMatching((TreeBranch) startBranch.getChild(i), condition, foundVector);
		}
	}

	/**
	 * Only a plain left-button press with no modifier keys acts, and exit handling runs only with
	 * hover labels on; every event still reaches the superclass.
	 */
	protected void processMouseEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_ENTERED) {
			hoverElement = null;
		} else if (event.getID() == MouseEvent.MOUSE_EXITED && (styleFlags & 0x200) == 0x200) {
			if (hoverElement != null) {
				hoverElement = null;
				repaint();
			}
			if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} else if (event.getID() == MouseEvent.MOUSE_PRESSED && event.getModifiers() == InputEvent.BUTTON1_MASK) {
			Rectangle innerRect = getInnerRect();
			HitInfo hitInfo = getHitInfo(event.getPoint());
			if ((hitInfo != null) && (hitInfo.element != null)) {
				// Listeners hear every press on a part before the tree changes, expander presses
				// included.
				fireMouseEvent(hitInfo, event);
				// Pressing a folder's expander or icon toggles it without selecting it; the else
				// branch selects on a leaf's icon or label, or on a folder's label.
				if (hitInfo.element.isFolder() && (hitInfo.part == 1 || hitInfo.part == 2)) {
					boolean expanded = false;
					if (hitInfo.element.isExpanded()) {
						hitInfo.element.onCollapse();
					} else {
						hitInfo.element.onExpand();
						expanded = true;
					}
					// When an expansion pushes the pressed row's new children past the bottom,
					// topRow moves down so they show, then is clamped. Example: with 6 visible
					// rows, a press on row 4 that adds 3 rows gives 4+3 > 5, so topRow grows by
					// 4+3-6+2 = 3.
					int visibleRowCount = innerRect.height / rowHeight + 1;
					int mouseRow = (event.getY() - innerRect.y) / rowHeight;
					int oldRowCount = visibleRows.size();
					visibleRows = collectVisibleRows();
					if (expanded) {
						int difference = visibleRows.size() - oldRowCount;
						if (mouseRow + difference > visibleRowCount - 1) {
							topRow += mouseRow + difference - visibleRowCount + 2;
							topRow = (topRow + visibleRowCount) > visibleRows.size() ? (visibleRows.size() + 1 - visibleRowCount) : topRow;
							topRow = topRow < 0 ? 0 : topRow;
						}
					}
					// The bars are updated at once because visibleRows changed outside update.
					updateScrollBars();
					repaint();
					if (hitInfo.part == 3)
						setSelected(hitInfo.element);
				} else if (hitInfo.part == 2 || hitInfo.part == 3) {
					setSelected(hitInfo.element);
				}
			}
		}
		super.processMouseEvent(event);
	}

	/**
	 * With hover labels on, a label, or the icon of a different element, becomes the hover target
	 * with a hand cursor. A move that hits no part clears the target and restores the default
	 * cursor. Any hit returns before the superclass is called.
	 */
	protected void processMouseMotionEvent(MouseEvent event) {
		if (event.getID() == MouseEvent.MOUSE_MOVED && (styleFlags & 0x200) == 0x200) {
			HitInfo hitInfo = getHitInfo(event.getPoint());
			if (hitInfo != null) {
				if (hitInfo.part == 3 || hitInfo.part == 2 && hoverElement != hitInfo.element) {
					hoverElement = hitInfo.element;
					repaint();
					if (getCursor().getType() != Cursor.HAND_CURSOR)
						setCursor(new Cursor(Cursor.HAND_CURSOR));
				}
				return;
			}
			hoverElement = null;
			repaint();
			if (getCursor().getType() != Cursor.DEFAULT_CURSOR)
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		super.processMouseMotionEvent(event);
	}

	protected void processFocusEvent(FocusEvent event) {
		// Any focus event other than FOCUS_GAINED clears the flag; the repaint switches marked
		// rows between the bevel and the grey fill.
		focused = (event.getID() == FocusEvent.FOCUS_GAINED);
		repaint();
		super.processFocusEvent(event);
	}

	/**
	 * Visibility follows style bits 1 and 2. Here visibleRowCount counts only whole rows, unlike
	 * the paint loop's count.
	 */
	protected void updateScrollBars() {
		horizontalScrollbar.setVisible((styleFlags & 1) == 1);
		verticalScrollbar.setVisible((styleFlags & 2) == 2);
		Rectangle innerRect = getInnerRect();
		int visibleRowCount = innerRect.height / rowHeight;
		if (horizontalScrollbar.isVisible()) {
			int maxWidth = 0;
			// The horizontal range is the widest row currently on screen, not the whole tree, and
			// the offset resets to 0 when everything fits.
			for (int i = topRow; i < topRow + visibleRowCount && i < visibleRows.size(); i++) {
				int rowWidth = measureRow((TreeElement) visibleRows.elementAt(i));
				if (rowWidth > maxWidth)
					maxWidth = rowWidth;
			}
			if (maxWidth <= innerRect.width)
				horizontalOffset = 0;
			if ((horizontalScrollbar.getValue() != Math.abs(horizontalOffset)) || (horizontalScrollbar.getVisibleAmount() != innerRect.width)
					|| (horizontalScrollbar.getMaximum() != maxWidth)) {
				if (!(innerRect.width >= maxWidth && horizontalScrollbar.getVisibleAmount() >= horizontalScrollbar.getMaximum()))
					horizontalScrollbar.setValues(Math.abs(horizontalOffset), innerRect.width, 0, maxWidth);
			}
		}
		if (verticalScrollbar.isVisible()) {
			// topRow resets to 0 when all rows fit, otherwise it is clamped to
			// size+1-visibleRowCount: 20 rows with 5 whole rows on screen allow topRow up to 16.
			if (visibleRows.size() <= visibleRowCount)
				topRow = 0;
			else if ((visibleRows.size() + 1 - visibleRowCount) < topRow)
				topRow = (visibleRows.size() + 1 - visibleRowCount);
			// New values are pushed only when something differs, and not at all when everything
			// fits and the bar already spans its whole range.
			if ((verticalScrollbar.getValue() != topRow) || (verticalScrollbar.getVisibleAmount() != visibleRowCount) || (verticalScrollbar.getMaximum() != visibleRows.size())) {
				if (!(visibleRows.size() + 1 <= visibleRowCount && verticalScrollbar.getVisibleAmount() >= verticalScrollbar.getMaximum()))
					verticalScrollbar.setValues(topRow, visibleRowCount, 0, visibleRows.size());
			}
		}
	}

	/**
	 * Concatenates the rows each root's toVector returns, in root order; the resulting index is
	 * the row number used by painting, hit testing and scrolling.
	 */
	private Vector collectVisibleRows() {
		Vector visibleRows = new Vector(2);
		for (int i = 0; i < rootElements.size(); i++) {
			Vector treeElementVector = getRootElement(i).toVector();
			for (int j = 0; j < treeElementVector.size(); j++)
				visibleRows.addElement(treeElementVector.elementAt(j));
		}
		return visibleRows;
	}

	/**
	 * Width a row needs from the inner left edge: indent, margin, centring offset, icon, a 4-pixel
	 * gap, label and 4 more. Depth 1 with 16-pixel rows and icons and a 40-pixel label:
	 * 18+18+0+16+4+40+4 = 100.
	 */
	private int measureRow(TreeElement treeElement) {
		int offset = (rowHeight - iconSize.height) / 2;
		if (fontMetrics != null)
			return treeElement.getDepth() * indentWidth + leftMargin + offset + iconSize.width + 4 + fontMetrics.stringWidth(treeElement.getTitle()) + 4;
		else
			return treeElement.getDepth() * indentWidth + leftMargin + offset + iconSize.width + 4 + 100;
	}

	/**
	 * The bevel covers the full local bounds; the control-coloured square just below and right of
	 * the inner area fills the corner between the two bars.
	 */
	private void paintFrame(Graphics g) {
		if ((styleFlags & 4) == 4) {
			BorderPainter.drawBevel(g, getLocalBounds(), colors.controlLightHighlight, colors.controlHighlight, colors.controlShadow, colors.controlDarkShadow);
		}
		Rectangle innerRect = getInnerRect();
		g.setColor(colors.control);
		g.fillRect(innerRect.x + innerRect.width, innerRect.y + innerRect.height, scrollBarWidth, scrollBarHeight);
	}

	/**
	 * Draws a box spanning 9 pixels at x+4 and y+yOffset; with 16-pixel rows yOffset is (2+3)&~1 =
	 * 4. The minus is always drawn, and a vertical stroke makes it a plus when collapsed.
	 */
	private void paintExpandIcon(Graphics g, int x, int y, boolean expanded) {
		int yOffset = (2 + (rowHeight - 9) / 2) & ~1; // round down to even
		g.setColor(isEnabled() ? getBackground() : colors.control);
		g.fillRect(x + 4, y + (yOffset), 8, 8);
		if (isEnabled()) {
			g.setColor(colors.controlShadow);
			g.drawRect(x + 4, y + (yOffset), 8, 8);
		} else {
			// drawn 'lifted' with two colors (controlLightHighlight and controlShadow).
			g.setColor(colors.controlLightHighlight);
			g.drawRect(x + 4 + 1, y + yOffset + 1, 8, 8);
			g.setColor(colors.controlShadow);
			g.drawRect(x + 4, y + yOffset, 8, 8);
		}
		if (isEnabled()) {
			g.setColor(this.getForeground());
			g.drawLine(x + 6, y + yOffset + 4, x + 10, y + yOffset + 4);
			// The vertical bar turns the minus into a plus; it is omitted when isExpanded is
			// true.
			if (!expanded)
				g.drawLine(x + 8, y + yOffset + 2, x + 8, y + yOffset + 6);
		} else {
			g.setColor(colors.controlLightHighlight);
			g.drawLine(x + 6 + 1, y + yOffset + 4 + 1, x + 10 + 1, y + yOffset + 4 + 1);
			if (!expanded)
				g.drawLine(x + 8 + 1, y + yOffset + 2 + 1, x + 8 + 1, y + yOffset + 6 + 1);
			g.setColor(colors.controlShadow);
			g.drawLine(x + 6, y + yOffset + 4, x + 10, y + yOffset + 4);
			if (!expanded)
				g.drawLine(x + 8, y + yOffset + 2, x + 8, y + yOffset + 6);
		}
	}

	/**
	 * Dotted lines, one dot every 2 pixels, drawn only with style bit 0x100. A child gets a stub
	 * into its icon margin plus a vertical line from the row top to the middle, continued to the
	 * bottom unless it is its parent's last child. A root folder gets only the stub.
	 */
	private void paintTreeLines(Graphics g, TreeElement element, int startX, int startY, Color color) {
		if ((styleFlags & 0x100) == 0)
			return;
		TreeElement parent;
		if ((parent = element.getParent()) != null) {
			g.setColor(color);
			boolean lastChild = (((TreeBranch) parent).getLastChild() == element);
			int x, y;
			// &~1 keeps the dots on even pixels so they line up between rows: depth 1 with startX
			// 2 gives (2+18+9)&~1 = 28.
			x = (startX + element.getDepth() * indentWidth + leftMargin / 2) & ~1;
			y = (startY + rowHeight / 2) & ~1;
			// The stub sits at startY + (rowHeight-9)/2 + 5, the middle of the expander box, which
			// is startY+8 for 16-pixel rows.
			for (int i = x; i <= startX + element.getDepth() * indentWidth + leftMargin; i += 2)
				g.drawLine(i, startY + (rowHeight - 9) / 2 + 5, i, startY + (rowHeight - 9) / 2 + 5);
			for (int i = startY; i <= y; i += 2)
				g.drawLine(x, i, x, i);
			if (!lastChild) {
				for (int i = y; i < startY + rowHeight; i += 2)
					g.drawLine(x, i, x, i);
			}
		} else {
			if (element.isFolder()) {
				g.setColor(color);
				int x = (startX + element.getDepth() * indentWidth + leftMargin / 2) & ~1;
				for (int i = x; i <= startX + element.getDepth() * indentWidth + leftMargin; i += 2)
					g.drawLine(i, startY + (rowHeight - 9) / 2 + 5, i, startY + (rowHeight - 9) / 2 + 5);
			}
		}
		// Each ancestor that is not its own parent's last child gets a full-height line in its
		// column, so lines run past the deeper rows below it.
		parent = element.getParent();
		TreeElement current = null;
		while (parent != null) {
			current = parent;
			parent = current.getParent();
			if (parent != null) {
				boolean lastChild = (((TreeBranch) parent).getLastChild() == current);
				if (lastChild == false) {
					int x = (startX + current.getDepth() * indentWidth + leftMargin / 2) & ~1;
					for (int i = startY; i <= startY + rowHeight; i += 2)
						g.drawLine(x, i, x, i);
				}
			}
		}
	}

	/**
	 * Text colour: a marked element in a focused view uses the light highlight so it reads on the
	 * bevel; otherwise hover blue or the given colour. The offsets let paintRow draw an embossed
	 * copy one pixel down and right.
	 */
	private void paintLabel(Graphics g, TreeElement element, boolean hover, int offsetX, int offsetY, Color color) {
		if (element == null)
			return;
		if ((styleFlags & 0x200) == 0)
			hover = false;
		Rectangle innerRect = getInnerRect();
		// The y is recomputed from the element's index in visibleRows rather than from the
		// caller's row y, using the same slot rule as update.
		int index = visibleRows.indexOf(element);
		int offset = (rowHeight - iconSize.height) / 2;
		if (hover) {
			g.setColor((element.isMarked() && focused) ? colors.controlLightHighlight : colors.blue);
		} else {
			g.setColor((element.isMarked() && focused) ? colors.controlLightHighlight : color);
		}
		int drawnX = innerRect.x + offsetX + horizontalOffset + element.getDepth() * indentWidth + leftMargin + offset + iconSize.width + 4;
		// The baseline centres the font height in the row: a 16-pixel row with font height 13 and
		// descent 3 puts it (16-13)/2 + 13 - 3 = 11 pixels below the row top.
		int drawnY = innerRect.y + offsetY + (index - topRow) * rowHeight + (rowHeight - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight() - fontMetrics.getDescent();
		g.setFont(getFont());
		g.drawString(element.getTitle(), drawnX, drawnY);
		// The underline is drawn only for a hovered, selectable element, one pixel below the
		// baseline across the title's width.
		if (hover && element.isSelectable()) {
			g.drawLine(drawnX, drawnY + 1, drawnX + fontMetrics.stringWidth(element.getTitle()) - 1, drawnY + 1);
		}
	}

	/**
	 * Expander hit area relative to a row's indented start: a fixed 9x9 box at (4,4) whatever the
	 * row height.
	 */
	private Rectangle getExpanderBounds() {
		return new Rectangle(4, 4, 9, 9);
	}

	/**
	 * The icon is centred vertically and shifted right by the same offset after the margin:
	 * 18-pixel rows with 16-pixel icons give (19,1).
	 */
	private Rectangle getIconBounds() {
		int offset = (rowHeight - iconSize.height) / 2;
		return new Rectangle(leftMargin + offset, offset, iconSize.width, iconSize.height);
	}

	/**
	 * Spans the full row height and the title width plus 4, starting 4 pixels after the icon; it
	 * needs fontMetrics, which only a paint sets.
	 */
	private Rectangle getLabelBounds(TreeElement treeElement) {
		int offset = (rowHeight - iconSize.height) / 2;
		return new Rectangle(leftMargin + offset + iconSize.width + 4, 0, fontMetrics.stringWidth(treeElement.getTitle()) + 4, rowHeight);
	}

	/**
	 * Fills the text-highlight colour inside a one-pixel frame of alternating dark and light dots,
	 * which forms the dotted outline around a marked label.
	 */
	private void paintBevel(Graphics g, int x, int y, int width, int height) {
		g.setColor(colors.textHighlight);
		g.fillRect(x + 1, y + 1, width - 2, height - 2);
		g.setColor(colors.controlDarkShadow);
		for (int i = x; i < x + width - 1; i += 2) {
			g.drawLine(i, y, i, y);
			g.drawLine(i, y + height - 1, i, y + height - 1);
		}
		for (int i = y; i < y + height - 1; i += 2) {
			g.drawLine(x, i, x, i);
			g.drawLine(x + width - 1, i, x + width - 1, i);
		}
		g.setColor(colors.controlLightHighlight);
		for (int i = x + 1; i < x + width - 1; i += 2) {
			g.drawLine(i, y, i, y);
			g.drawLine(i, y + height - 1, i, y + height - 1);
		}
		for (int i = y + 1; i < y + height - 1; i += 2) {
			g.drawLine(x, i, x, i);
			g.drawLine(x + width - 1, i, x + width - 1, i);
		}
	}

	/**
	 * Clears the full row width, then draws the selection background, tree lines, expander, icon
	 * and label in that order, so later items cover earlier ones.
	 */
	private void paintRow(Graphics g, int startX, int startY, TreeElement element) {
		int offset = (rowHeight - iconSize.height) / 2;
		Rectangle innerRect = getInnerRect();
		int depth = element.getDepth();
		g.setColor(isEnabled() ? getBackground() : getTheme().control);
		g.fillRect(innerRect.x, startY, innerRect.width, rowHeight);
		if (element.isMarked()) {
			if (focused && isEnabled()) {
				paintBevel(g, startX + depth * indentWidth + leftMargin + offset + iconSize.width + 2, startY, fontMetrics.stringWidth(element.getTitle()) + 4, rowHeight);
			} else {
				g.setColor((focused && isEnabled()) ? colors.textHighlight : colors.controlShadow);
				g.fillRect(startX + depth * indentWidth + leftMargin + offset + iconSize.width + 2, startY,
						fontMetrics.stringWidth(element.getTitle()) + 4, rowHeight);
			}
		}
		paintTreeLines(g, element, startX, startY, colors.controlShadow);
		if (element.isFolder())
			paintExpandIcon(g, startX + depth * indentWidth, startY, element.isExpanded());
		Image iconToPaint = null;
		if (imageSet != null) {
			if (element.isFolder() && element.isExpanded()) {
				// Expanded folders use the branch's opened image index. The disabled set replaces
				// the normal one only when the view is disabled and that set exists. An index the
				// list rejects leaves the row without an icon.
				try {
					iconToPaint = (!isEnabled() && disabledImageSet != null) ? disabledImageSet.getImage(((TreeBranch) element).getOpenedImageIndex()) : imageSet.getImage(((TreeBranch) element)
							.getOpenedImageIndex());
				} catch (ArrayIndexOutOfBoundsException exc) {
				}
			} else {
				try {
					iconToPaint = (!isEnabled() && disabledImageSet != null) ? disabledImageSet.getImage(element.getImageIndex()) : imageSet.getImage(element.getImageIndex());
				} catch (ArrayIndexOutOfBoundsException exc) {
				}
			}
		}
		if (iconToPaint != null)
			g.drawImage(iconToPaint, startX + depth * indentWidth + leftMargin + offset, startY + offset, null);
		// A disabled, unmarked row gets an embossed label, a light copy shifted one pixel under a
		// shadow copy; enabled rows and marked disabled rows use the foreground colour.
		if (!isEnabled() && !(!isEnabled() && element.isMarked())) {
			paintLabel(g, element, (element == hoverElement), 1, 1, colors.controlLightHighlight);
			paintLabel(g, element, (element == hoverElement), 0, 0, colors.controlShadow);
		} else {
			paintLabel(g, element, (element == hoverElement), 0, 0, getForeground());
		}
	}

	/**
	 * Asks each root in turn for takeMarked and stops at the first non-null result; setSelected
	 * calls it before marking the new element.
	 */
	private TreeElement findDefaultElement() {
		TreeElement ret = null;
		for (int i = 0; i < rootElements.size(); i++) {
			if ((ret = getRootElement(i).takeMarked()) != null) {
				return ret;
			}
		}
		return null;
	}

	void syncHorizontalOffset() {
		// Negated, so a bar value of 30 shifts the rows 30 pixels left.
		horizontalOffset = -horizontalScrollbar.getValue();
		repaint();
	}

	void syncTopRow() {
		// Running updateScrollBars clamps an out-of-range value before the repaint.
		topRow = verticalScrollbar.getValue();
		updateScrollBars();
		repaint();
	}

	private void setSelected(TreeElement item) {
		// Reselecting the current element does nothing and fires no event; otherwise the new
		// element is marked, repainted and announced to listeners.
		if (selectedElement != item) {
			findDefaultElement();
			selectedElement = item;
			selectedElement.setMarked(true);
			repaint();
			fireSelected(selectedElement);
		}
	}

	/**
	 * On a hit, every ancestor on the way back up gets onExpand, the same call the click handler
	 * makes when isExpanded is false.
	 */
	private boolean expandPathTo(TreeElement start, TreeElement stop) {
		// At the target, takeMarked is called on the previous selection, and the target becomes
		// the marked selection without a selection event. Elements that are not branches end that
		// branch of the search.
		if (start == stop) {
			if (selectedElement != null)
				selectedElement.takeMarked();
			selectedElement = stop;
			selectedElement.setMarked(true);
			return true;
		}
		if (start instanceof TreeBranch) {
			TreeBranch parent = (TreeBranch) start;
			for (int i = 0; i < parent.getChildCount(); i++)
				if (expandPathTo(parent.getChild(i), stop)) {
					start.onExpand();
					return true;
				}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Depth-first identity match on getData below one branch, used by findByObject for each root;
	 * the branch itself is not tested.
	 */
	protected TreeElement findInBranch(TreeBranch branch, Object findbyMe) {
		TreeElement child;
		TreeElement returnValue;
		for (int i = 0; i < branch.getChildCount(); i++) {
			child = branch.getChild(i);
			if (child.getData() == findbyMe)
				return child;
			if (child instanceof TreeBranch)
				if ((returnValue = findInBranch((TreeBranch) child, findbyMe)) != null)
					return returnValue;
		}
		return null;
	}

	/**
	 * Descends only into children whose title equals the stack top, popping it first and pushing
	 * it back if that subtree fails, so equal-titled siblings are each tried. Example for r/b/a:
	 * findByPath leaves [a, b] with b on top. Child b matches and is popped, then child a matches
	 * as the last entry and is returned.
	 */
	protected TreeElement findInPath(TreeElement treeElement, Stack treePath) {
		if (treeElement == null)
			throw new IllegalArgumentException("parentElement == null");
		if (treePath == null)
			throw new IllegalArgumentException("treePath == null");
		if (treePath.size() == 0)
			return treeElement;
		if (treeElement instanceof TreeBranch) {
			// hier mussen wir durch alle Knoten gehen, und den path nur an den stellen schreiten,
			// wo wir im path und im baum gleichzeitig sind.
			TreeBranch branch = (TreeBranch) treeElement;
			for (int i = 0; i < branch.getChildCount(); i++) {
				if (branch.getChild(i).getTitle().equals(treePath.peek())) {
					if (treePath.size() <= 1) { // Levelt nem hagyjuk tovabb lepked
						treePath.pop();
						return findInPath(branch.getChild(i), treePath); // kilep valoszinileg
					}
					// A matching child that is not a branch is skipped while more than one title
					// remains.
					if (branch.getChild(i) instanceof TreeBranch) {
						Object title = treePath.pop();
						TreeElement ret;
						if ((ret = findInPath(branch.getChild(i), treePath)) != null)
							return ret;
						treePath.push(title);
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Called from setImageSet and from DisabledImageUpdater's thread; it records fresh RGB copies
	 * of the two theme colours it used, so checkColors can tell when they change.
	 */
	void updateDisabledImages() {
		if (imageSet != null) {
			Theme theme = getTheme();
			disabledImageSet = imageSet.recolor(theme.controlShadow, theme.controlLightHighlight);
			cachedBackground = new Color(theme.controlLightHighlight.getRed(), theme.controlLightHighlight.getGreen(), theme
					.controlLightHighlight.getBlue());
			cachedForeground = new Color(theme.controlShadow.getRed(), theme.controlShadow.getGreen(), theme.controlShadow.getBlue());
		}
	}

	private void checkColors() {
		Theme theme = getTheme();
		// On a theme change the disabled images are rebuilt on a background thread rather than
		// during paint. Without an image set there is nothing to rebuild.
		if (imageSet != null && !(Theme.sameColor(theme.controlLightHighlight, cachedBackground) && Theme.sameColor(theme.controlShadow, cachedForeground)))
			new DisabledImageUpdater(this).start();
	}

	private final void fireMouseEvent(HitInfo hitInfo, MouseEvent mouseEvent) {
		// Event id 1 carries the hit element, the part code and the mouse modifiers to each
		// listener's elementClicked in registration order.
		TreeElementEvent event = new TreeElementEvent(this, 1, hitInfo.element, hitInfo.part, mouseEvent.getModifiers());
		for (int i = 0; i < listeners.size(); i++)
			((TreeElementListener) listeners.elementAt(i)).elementClicked(event);
	}

	private final void fireSelected(TreeElement element) {
		// Event id 2 is delivered to each listener's elementSelected in registration order.
		TreeElementEvent event = new TreeElementEvent(this, 2, element);
		for (int i = 0; i < listeners.size(); i++)
			((TreeElementListener) listeners.elementAt(i)).elementSelected(event);
	}

	/**
	 * Pushes titles from the node up to its root, so the root title ends on top, the shape
	 * findByPath expects; a null node yields an empty stack.
	 */
	public static Stack buildPath(TreeElement node) {
		Stack path = new Stack();
		TreeElement tempNode = node;
		while (tempNode != null) {
			path.push(tempNode.getTitle());
			tempNode = tempNode.getParent();
		}
		return path;
	}

}
