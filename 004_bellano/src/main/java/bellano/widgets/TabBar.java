/*
 * A null-layout panel that draws a row of tabs along the top of its content box and shows one
 * child panel at a time below them. addTab stores each Tab, adds its panel as a child and clears
 * the width cache. paint recomputes tab height and widths, resizes the pages, then draws the
 * unselected tabs, the raised selected tab and the content borders. A mouse press in the tab strip
 * walks the same running widths to pick a tab and calls setSelectedIndex, which swaps panel
 * visibility and redraws through an offscreen buffer. Disabled icons are recoloured copies of the
 * image list, rebuilt when the theme colours differ from the cached ones.
 */
package bellano.widgets;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TabBar extends ThemedPanel
{
	// bit 1: every tab gets the widest tab's width; bit 2: tabs show icons from the image list
	protected int				flags;
	/**
	 * Tabs in display order; a position in this vector is the tab index shared by selectedIndex,
	 * tabWidths and both image lists.
	 */
	protected Vector			tabs = new Vector(2);
	/**
	 * Per-tab widths without icon space. addTab clears the list to force recomputation on the next
	 * paint or press.
	 */
	protected Vector			tabWidths = new Vector();
	/**
	 * Font the cached widths were measured with; computeTabWidths measures again once getFont() no
	 * longer equals it.
	 */
	protected Font				font;
	/**
	 * Widest entry of tabWidths, used for every tab when flag bit 1 is set; it holds
	 * Integer.MIN_VALUE until computeTabWidths first gets font metrics.
	 */
	protected int				maxTabWidth = Integer.MIN_VALUE;
	protected ImageList			images, disabledImages;
	/**
	 * Starts at 0, so the first added tab is the selected one, matching addTab, which shows only
	 * the first panel.
	 */
	protected int 				selectedIndex;
	/**
	 * Recomputed from the font and icon size on each paint, so this default only affects page
	 * bounds set before the first paint.
	 */
	protected int				tabHeight = 20;
	protected int				iconGap = 4;
	protected Dimension			iconSize = new Dimension(16, 16);
	/**
	 * contentInsets places the bordered content box inside the panel; tabInsets pads each page
	 * inside that box's 2-pixel border.
	 */
	protected Insets			contentInsets = new Insets(4, 2, 2, 2),
								tabInsets = new Insets(2, 2, 2, 2);
	/**
	 * Double buffer for update; kept between paints and replaced only when the panel grows beyond
	 * it.
	 */
	protected Image				offscreenImage;

	/**
	 * Copies of the theme colours the disabled images were built from; scheduleColorUpdate
	 * compares them on each paint.
	 */
	private Color               cachedHighlightColor, cachedShadowColor;

	public TabBar()
	{
		super();
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setImages(ImageList images)
	{
		this.images = images;
		if (images != null) {
			updateDisabledImagesAndColors();
			// The icon size feeds the tab widths, the text offset and the tab height.
			iconSize = images.getImageSize();
		}
	}

	public void addTab(Tab tab)
	{
		// Title and panel are both dereferenced during layout and painting, so a tab missing
		// either is rejected here.
		if (tab == null || tab.title == null || tab.panel == null)
			throw new IllegalArgumentException("invalid Tab");
		else {
			tabs.addElement(tab);
			// Clearing forces computeTabWidths to measure every tab again, because the new title
			// may change maxTabWidth.
			tabWidths.removeAllElements();
			add(tab.panel);
			// Only the first tab's panel starts visible, matching the initial selectedIndex of 0;
			// later panels stay hidden until selected.
			tab.panel.setVisible(tabs.size() == 1);
			// Uses the current tabHeight; if paint later changes it, updateTabBounds resizes the
			// pages.
			tab.panel.setBounds(getPageBounds());
		}
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Disabling greys the tab and stops setSelectedIndex from choosing it, but a tab that is
	 * already selected stays selected.
	 */
	public void setTabEnabled(int index, boolean enable) throws ArrayIndexOutOfBoundsException
	{
		((Tab)tabs.elementAt(index)).enabled = enable;
		if (isVisible()) repaint();
	}

	public void addNotify()
	{
		super.addNotify();

		Theme theme;
		theme = getTheme();
		// Theme colours fill in only where no colour was set explicitly, so a caller's
		// setBackground survives attachment.
		if (!hasBackground())
			setBackground(theme.control);
		if (!hasForeground())
			setForeground(theme.controlText);

		// Enables these events so processMouseEvent and processFocusEvent receive them even when
		// no listeners are registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	public void removeNotify()
	{
		super.removeNotify();
		disableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	public Rectangle getContentBounds()
	{
		// Example: a 200x150 panel with the default insets (4,2,2,2) gives x=2, y=4, width 196,
		// height 144.
		Dimension siz = getSize();
		return new Rectangle(
			contentInsets.left, contentInsets.top,
			siz.width  - contentInsets.left - contentInsets.right,
			siz.height - contentInsets.top  - contentInsets.bottom
		);
	}

	public void setBounds(int x, int y, int w, int h)
	{
		Rectangle r;
		int       i;
		super.setBounds(x, y, w, h);
		// Every page panel gets the same rectangle below the tab strip, so switching tabs needs
		// only a visibility change.
		r  = getPageBounds();
		for (i = 0; i < tabs.size(); i++)
			((Tab)tabs.elementAt(i)).panel.setBounds(r);
	}

	public void paint(Graphics g)
	{
		String			tabName;
		int				fontY, tabX, tabWidth;
		Rectangle		bounds, contentBounds, pageBounds;
		Theme			theme;
		int				i;
		FontMetrics		fontMetrics = null;

		super.paint(g);

		// Order matters: page bounds depend on tabHeight, and tab positions depend on the widths
		// computed next.
		tabHeight = computeTabHeight();
		computeTabWidths();
		updateTabBounds();
		scheduleColorUpdate();

		bounds        = getBounds();
		contentBounds = getContentBounds();
		pageBounds    = getPageBounds();
		theme         = getTheme();

		// all around
		g.setColor(getBackground());
		// The four fills cover only the area around the page rectangle, so the child page panels
		// are not painted over.
		g.fillRect(0, 0, bounds.width, pageBounds.y);
		g.fillRect(0, pageBounds.y + pageBounds.height,
			bounds.width, bounds.height - pageBounds.y - pageBounds.height);
		g.fillRect(0, pageBounds.y, pageBounds.x, pageBounds.y + pageBounds.height);
		g.fillRect(
			pageBounds.x + pageBounds.width, pageBounds.y,
			bounds.width - pageBounds.x - pageBounds.width, pageBounds.y + pageBounds.height
		);

		// horizontal line above content
		g.setColor(theme.controlLightHighlight);
		// The content box's top edge sits 2 pixels below the tab strip; the selected tab later
		// erases the part under itself.
		g.drawLine(contentBounds.x, contentBounds.y + tabHeight + 0 + 2,
			contentBounds.x + contentBounds.width - 1 - 1, contentBounds.y + tabHeight + 0 + 2);
		g.setColor(theme.controlHighlight);
		g.drawLine(contentBounds.x + 1, contentBounds.y + tabHeight + 1 + 2,
			contentBounds.x + contentBounds.width - 2 - 1, contentBounds.y + tabHeight + 1 + 2);
		g.setColor(theme.controlDarkShadow);
		g.drawLine(contentBounds.x, contentBounds.y + contentBounds.height - 1,
			contentBounds.x + contentBounds.width - 1, contentBounds.y + contentBounds.height - 1);
		g.setColor(theme.controlShadow);
		g.drawLine(contentBounds.x + 1, contentBounds.y + contentBounds.height - 2,
			contentBounds.x + contentBounds.width - 2, contentBounds.y + contentBounds.height - 2);

		// set font
		g.setFont(getFont());
		fontMetrics = g.getFontMetrics();
		tabName = null;
		// calculate font y coordinate
		fontY = 4 + ((tabHeight - 2) - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight() - fontMetrics.getDescent();

		// draw unselected tabs
		for (i = 0; i < tabs.size(); i++)
			if (i != selectedIndex) {
				// Tab i starts after every earlier tab's width plus 4 border pixels each; e.g.
				// widths 50 and 60 put tab 2 at x + 2 + 54 + 64.
				tabX = contentBounds.x + 2;
				{
					for (int t = 0; t < i; t++)
						tabX += getTabWidth(t) + 4;
				}
				tabWidth = getTabWidth(i);
				// The clip keeps border and text inside this tab's rectangle, which is 4 pixels
				// wider than tabWidth.
				g.setClip(tabX, contentBounds.y + 2, tabWidth + 4, tabHeight);

				// draw tab
				// top outer line
				g.setColor(theme.controlLightHighlight);
				g.drawLine(tabX + 1 + 1, contentBounds.y + 1 + 1, tabX + tabWidth + 4 - 2 - 1, contentBounds.y + 1 + 1);
				// first outer line
				g.drawLine(tabX, contentBounds.y + 2 + 2, tabX, contentBounds.y + tabHeight + 0 + 1);
				// diagonal
				g.drawLine(tabX + 1, contentBounds.y + 1 + 2, tabX + 1, contentBounds.y + 1 + 2);
				// top inner line
				g.setColor(theme.controlHighlight);
				g.drawLine(tabX + 1 + 1, contentBounds.y + 2 + 1, tabX + tabWidth + 4 - 2 - 1, contentBounds.y + 2 + 1);
				// first inner line
				g.drawLine(tabX + 1, contentBounds.y + 2 + 2, tabX + 1, contentBounds.y + tabHeight + 0 + 1);
				// last outer line
				g.setColor(theme.controlDarkShadow);
				g.drawLine(tabX + tabWidth + 4 - 1, contentBounds.y + 2 + 2, tabX + tabWidth + 4 - 1, contentBounds.y + tabHeight + 0 + 1);
				// diagonal
				g.drawLine(tabX + tabWidth + 4 - 2, contentBounds.y + 1 + 2, tabX + tabWidth + 4 - 2, contentBounds.y + 1 + 2);
				// last inner line
				g.setColor(theme.controlShadow);
				g.drawLine(tabX + tabWidth + 4 - 2, contentBounds.y + 2 + 2, tabX + tabWidth + 4 - 2, contentBounds.y + tabHeight + 0 + 1);

				// draw text
				tabName = ((Tab)tabs.elementAt(i)).title;
				// Icons are drawn only when flag bit 2 is set and the image list has an entry for
				// this tab; otherwise the text alone is centred.
				if ((flags & 2) == 2 && images != null && images.getCount() > i) {
					if (((Tab)tabs.elementAt(i)).enabled && isEnabled()) {
						// active foreground
						g.setColor(getForeground());
						// Text starts after the icon and gap, and half the leftover width is added
						// so that icon and text together sit centred in the tab.
						g.drawString(tabName,
							tabX + 1 + 1 + iconSize.width + iconGap
								+ (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY);
					} else {
						// inactive foreground
						g.setColor(theme.controlLightHighlight);
						// Greyed text is embossed: a highlight copy one pixel down and right, then
						// the shadow copy drawn over it.
						g.drawString(tabName,
							tabX + 1 + 1 + iconSize.width + iconGap
								+ (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2 + 1, contentBounds.y + fontY + 1);
						g.setColor(theme.controlShadow);
						g.drawString(tabName,
							tabX + 1 + 1 + iconSize.width + iconGap
								+ (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY);
					}

					// draw icon
					try {
						// icon
						if (!((Tab)tabs.elementAt(i)).enabled && disabledImages != null || !isEnabled())
							g.drawImage(disabledImages.getImage(i),
								tabX + 1 + 1 + (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2,
								contentBounds.y + (tabHeight - iconSize.height) / 2 + 2 + 1, null);
						else
							g.drawImage(images.getImage(i),
								tabX + 1 + 1 + (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2,
								contentBounds.y + (tabHeight - iconSize.height) / 2 + 2 + 1, null);

					} catch (ArrayIndexOutOfBoundsException e) {
					}
				} else {
					if (((Tab)tabs.elementAt(i)).enabled && isEnabled()) {
						// active foreground
						g.setColor(getForeground());
						g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY);
					} else {
						// inactive foreground
						g.setColor(theme.controlLightHighlight);
						g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2 + 1, contentBounds.y + fontY + 1);
						g.setColor(theme.controlShadow);
						g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY);
					}
				}
			}
		// draw selected tab
		if (tabs.isEmpty()) return;
		// calculate tab x-coordinate
		tabX = contentBounds.x + 2;
		// The selected tab uses the same running sum but is drawn 2 pixels wider on each side and
		// 2 pixels taller, so it overlaps its neighbours.
		for (int i2 = 0; i2 < selectedIndex; i2++)
			tabX += getTabWidth(i2) + 4;
		// get tab width
		tabWidth = getTabWidth(selectedIndex);

		// set clipping rectangle
		g.setClip(tabX - 2, contentBounds.y, tabWidth + 2 + 4 + 2, tabHeight + 2 + 2);
		// draw tab
		// erase the content border below the selected tab
		g.setColor(getBackground());
		// Two background-coloured lines remove the content box's top border under the selected
		// tab, joining the tab to its page.
		g.drawLine(tabX - 2, contentBounds.y + tabHeight + 2, tabX + tabWidth + 5, contentBounds.y + tabHeight + 2);
		g.drawLine(tabX - 2, contentBounds.y + tabHeight + 3, tabX + tabWidth + 5, contentBounds.y + tabHeight + 3);

		// top outer line
		g.setColor(theme.controlLightHighlight);
		g.drawLine(tabX - 2 + 1 + 1, contentBounds.y + 1 - 1, tabX + tabWidth + 4 + 2 - 2 - 1, contentBounds.y + 1 - 1);
		// first outer line
		g.drawLine(tabX - 2, contentBounds.y + 2, tabX - 2, contentBounds.y + tabHeight + 2);
		// diagonal
		g.drawLine(tabX - 2 + 1, contentBounds.y + 1, tabX - 2 + 1, contentBounds.y + 1);
		// top inner line
		g.setColor(theme.controlHighlight);
		g.drawLine(tabX - 2 + 1 + 1, contentBounds.y + 2 - 1, tabX + tabWidth + 4 + 2 - 2 - 1, contentBounds.y + 2 - 1);
		// first inner line
		g.drawLine(tabX - 2 + 1, contentBounds.y + 2, tabX - 2 + 1, contentBounds.y + tabHeight + 2);
		// last outer line
		g.setColor(theme.controlDarkShadow);
		g.drawLine(tabX + tabWidth + 4 + 2 - 1, contentBounds.y + 2, tabX + tabWidth + 4 + 2 - 1, contentBounds.y + tabHeight + 2);
		// diagonal
		g.drawLine(tabX + tabWidth + 4 + 2 - 2, contentBounds.y + 1, tabX + tabWidth + 4 + 2 - 2, contentBounds.y + 2);
		// last inner line
		g.setColor(theme.controlShadow);
		g.drawLine(tabX + tabWidth + 4 + 2 - 2, contentBounds.y + 2, tabX + tabWidth + 4 + 2 - 2, contentBounds.y + tabHeight + 2);

		// draw text
		tabName = ((Tab)tabs.elementAt(selectedIndex)).title;
		// The selected tab's text and icon sit 2 pixels higher to suit its taller shape; its text
		// is greyed only when the whole bar is disabled.
		if ((flags & 2) == 2 && images != null && images.getCount() > selectedIndex) {
			// active foreground
			if (isEnabled()) {
				g.setColor(getForeground());
				g.drawString(tabName,
					tabX + 1 + 1 + iconSize.width + iconGap
						+ (tabWidth - iconGap - iconSize.width -  fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY - 2);
			} else {
				g.setColor(theme.controlLightHighlight);
				g.drawString(tabName,
					tabX + 1 + 1 + iconSize.width + iconGap
						+ (tabWidth - iconGap - iconSize.width -  fontMetrics.stringWidth(tabName)) / 2 + 1, contentBounds.y + fontY - 2 + 1);
				g.setColor(theme.controlShadow);
				g.drawString(tabName,
					tabX + 1 + 1 + iconSize.width + iconGap
						+ (tabWidth - iconGap - iconSize.width -  fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY - 2);
			}

			// draw icon
			try {
				// icon
				if (!((Tab)tabs.elementAt(selectedIndex)).enabled && this.disabledImages != null || !isEnabled())
					g.drawImage(disabledImages.getImage(selectedIndex),
						tabX + 1 + 1 + (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2,
						contentBounds.y + (tabHeight - iconSize.height) / 2 + 1, null);
				else
					g.drawImage(images.getImage(selectedIndex),
						tabX + 1 + 1 + (tabWidth - iconGap - iconSize.width - fontMetrics.stringWidth(tabName)) / 2,
						contentBounds.y + (tabHeight - iconSize.height) / 2 + 1, null);

			} catch (ArrayIndexOutOfBoundsException e) {
			}
		} else {
			if (isEnabled()) {
				g.setColor(getForeground());
				g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY - 2);
			} else {
				g.setColor(theme.controlLightHighlight);
				g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2 + 1, contentBounds.y + fontY - 2 + 1);
				g.setColor(theme.controlShadow);
				g.drawString(tabName, tabX + 1 + 1 + (tabWidth - fontMetrics.stringWidth(tabName)) / 2, contentBounds.y + fontY - 2);
			}
		}

		// side borders of the content area
		g.setClip(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);
		// The side borders start at the content box's top edge and are drawn last so that no tab
		// overwrites them.
		g.setColor(theme.controlLightHighlight);
		g.drawLine(contentBounds.x, contentBounds.y + tabHeight + 0 + 2,
			contentBounds.x, contentBounds.y + contentBounds.height - 1);
		g.setColor(theme.controlHighlight);
		g.drawLine(contentBounds.x + 1, contentBounds.y + tabHeight + 1 + 2,
			contentBounds.x + 1, contentBounds.y + contentBounds.height - 2);
		g.setColor(theme.controlDarkShadow);
		g.drawLine(contentBounds.x + contentBounds.width - 1, contentBounds.y + tabHeight + 0 + 2,
			contentBounds.x + contentBounds.width - 1, contentBounds.y + contentBounds.height - 1);
		g.setColor(theme.controlShadow);
		g.drawLine(contentBounds.x + contentBounds.width - 2, contentBounds.y + tabHeight + 1 + 2,
			contentBounds.x + contentBounds.width - 2, contentBounds.y + contentBounds.height - 2);
	}

	/**
	 *	update() override
	 */
	public void update(Graphics g)
	{
		Graphics g2;
		// Painting offscreen and copying the result in one drawImage avoids flicker; overriding
		// update also skips AWT's default background clear.
		g2 = getOffscreenGraphics();
		paint(g2);
		g2.dispose(); g2.finalize();
		g.drawImage(offscreenImage, 0, 0, null);
	}

	public void setSelectedIndex(int index) throws ArrayIndexOutOfBoundsException
	{
		// Choosing the current tab or a disabled tab does nothing; an index out of range throws
		// from elementAt before any state changes.
		if (index != selectedIndex && ((Tab)tabs.elementAt(index)).enabled) {
			((Tab)tabs.elementAt(selectedIndex)).panel.setVisible(false);
			selectedIndex = index;
			((Tab)tabs.elementAt(selectedIndex)).panel.setVisible(true);
			// Redraws at once through update rather than repaint(); when getGraphics returns null
			// the drawing is skipped and only focus moves.
			Graphics g = getGraphics();
			if (g != null) { update(g); g.dispose(); }
			((Tab)tabs.elementAt(selectedIndex)).panel.requestFocus();
		} else
			return;
	}

	/**
	 *	processMouseEvent() override
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		int cx, cw, i;

		// Only left-button presses in the tab strip's band, from the content top to tabHeight + 2
		// below it, select tabs.
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
				if (isEnabled() && e.getY() >= getContentBounds().y && e.getY() < getContentBounds().y + tabHeight + 2) {
					// A tab added since the last paint cleared the widths.
					computeTabWidths();
					cx = getContentBounds().x + 2; cw = getTabWidth(0); i = 0;
					// Advances while the press lies past the current tab's right edge; a press
					// beyond the last tab returns. Example: widths 50 and 60, press at content.x +
					// 70: tab 0 ends at +56, so i becomes 1, whose edge at +120 ends the loop.
					while (cx <= e.getX() && cx + cw + 4 < e.getX()) {
						if (i + 1 == tabs.size()) return;
						cx += getTabWidth(i) + 4;
						cw  = getTabWidth(i + 1);
						i++;
					}
					setSelectedIndex(i--);
				}

		// The event still reaches the superclass, so registered mouse listeners also see it.
		super.processMouseEvent(e);
	}

	/**
	 *	processFocusEvent() override
	 */
	protected void processFocusEvent(FocusEvent e)
	{
		super.processFocusEvent(e);
		// Focus given to the bar itself passes on to the selected page's panel.
		if (e.getID() == FocusEvent.FOCUS_GAINED)
			((Tab)tabs.elementAt(selectedIndex)).panel.requestFocus();
	}

	protected Rectangle getPageBounds()
	{
		Rectangle bounds = getContentBounds();
		// Example with content (2,4,196,144), tabHeight 20 and 2-pixel tabInsets: x 6, y 28, width
		// 188, height 116.
		return new Rectangle(
			bounds.x + 2 + tabInsets.left, bounds.y + tabHeight + 0 + 2 + tabInsets.top,
			bounds.width - 2 - 2 - tabInsets.left - tabInsets.right, bounds.height - tabHeight - 0 - 2 - 2 - tabInsets.top - tabInsets.bottom
		);
	}

	protected Graphics getOffscreenGraphics()
	{
		Dimension siz;
		siz = getSize();
		// The buffer is reused while it is at least as large as the panel; a larger panel flushes
		// it and creates a new one.
		if (offscreenImage == null || offscreenImage.getWidth(null) < siz.width || offscreenImage.getHeight(null) < siz.height) {
			if (offscreenImage != null) offscreenImage.flush();
			offscreenImage = createImage(siz.width, siz.height);
		}
		return offscreenImage.getGraphics();
	}

	protected int getTabWidth(int index) throws ArrayIndexOutOfBoundsException
	{
		// Bit 1 gives every tab maxTabWidth and ignores index; otherwise the cached per-tab width
		// is used. Bit 2 adds the icon gap and width either way, and computeTabWidths must fill
		// the cache first.
		if ((flags & 1) == 1)
			return maxTabWidth + (((flags & 2) == 2) ? 0 + iconGap + iconSize.width : 0);
		else if ((flags & 2) == 2)
			return ((Integer)tabWidths.elementAt(index)).intValue() + iconGap + iconSize.width;
		else
			return ((Integer)tabWidths.elementAt(index)).intValue();
	}

	protected void computeTabWidths()
	{
		FontMetrics m;
		// Measures again when addTab cleared the cache or the font has changed since the last
		// measurement.
		if (tabWidths.isEmpty() || !getFont().equals(font)) {
			m = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
			if (m != null) {
				tabWidths.setSize(tabs.size());
				maxTabWidth = 0;
				for (int i = 0, j; i < tabs.size(); i++) {
					// Title width plus 4 border pixels plus iconGap of padding on each side; e.g.
					// a 40-pixel title with iconGap 4 gives 52.
					j = 1 + 1 + m.stringWidth(((Tab)tabs.elementAt(i)).title) + 0 + 1 + 1 + 2 * iconGap;
					maxTabWidth = Math.max(j, maxTabWidth);
					tabWidths.setElementAt(new Integer(j), i);
				}
			}
			font = getFont();
		}
	}

	protected int computeTabHeight()
	{
		int tabHeight;
		tabHeight = super.getFontHeight();
		if ((flags & 2) == 2 && images != null)
			tabHeight = Math.max(tabHeight + 4, images.getImageSize().height + 2 + 2);
		return tabHeight;
	}

	protected void updateTabBounds()
	{
		int i;
		Rectangle r = getPageBounds();
		// Compares only the first page's bounds as a quick check before giving every page the
		// current page rectangle.
		if (tabs.size() <= 0 || ((Tab)tabs.elementAt(0)).panel.getBounds().equals(r))
			return;
		else {
			for (i = 0; i < tabs.size(); i++)
				((Tab)tabs.elementAt(i)).panel.setBounds(r);
		}
	}

	/*
	 *	Method to update images
	 */
	private void updateDisabledImagesAndColors() {
		if (images != null) {
			Theme theme = getTheme();
			// Disabled icons are the list recoloured with the shadow and highlight colours; the
			// copies below record which colours they were built from.
			disabledImages = images.recolor(theme.controlShadow, theme.controlLightHighlight);
			Color cached = theme.controlLightHighlight;
			cachedHighlightColor = new Color(cached.getRed(), cached.getGreen(), cached.getBlue());
			cached = theme.controlShadow;
			cachedShadowColor = new Color(cached.getRed(), cached.getGreen(), cached.getBlue());
		}
	}

	/*
	 *	Method to schedule a color update
	 */
	private void scheduleColorUpdate() {
		Theme    theme = getTheme();
		// Any difference from the cached colors starts a rebuild of the disabled icons, if any.
		if (images != null && !(Theme.sameColor(theme.controlLightHighlight, cachedHighlightColor) &&
			  Theme.sameColor(theme.controlShadow, cachedShadowColor)))
			{
				// The cached colours change only when the thread runs; it then calls repaint so
				// the rebuilt icons appear.
				new DisabledImageUpdater(this).start();	// rebuild the disabled images on a background thread
			}
	}

	public static class Tab
	{
		public Tab() {};

		public Tab(String text, int align, Panel p)
		{
			title = text;
			panel = p;
		}

		/**
		 * Defaults to empty, but addTab still rejects a tab whose title or panel is null.
		 */
		public String	title = "";
		public Panel	panel;
		public boolean	enabled = true;
	}

	static class DisabledImageUpdater extends Thread {
		private TabBar	owner;

		public DisabledImageUpdater(TabBar inOwner) {
			super("DisabledImageListUpdater");
			owner = inOwner;
			owner = inOwner;
			// As a daemon thread it does not keep the VM alive, and minimum priority keeps it
			// behind normal work.
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			owner.updateDisabledImagesAndColors();
			owner.repaint();
		}
	}
}
