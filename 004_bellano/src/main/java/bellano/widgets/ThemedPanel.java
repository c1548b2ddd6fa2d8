/*
 * A Panel with null layout that records whether its background and foreground were set explicitly
 * and takes its Theme from itself or the nearest ThemeProvider ancestor. Both setSize overloads
 * and setBounds(Rectangle) route through setBounds(int,int,int,int), so a subclass that overrides
 * that one method, as TabBar does to lay out its pages, sees each of these resizes. setEnabled
 * passes the new state to the children and repaints; static helpers climb to the top-level
 * container or frame.
 */
package bellano.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class ThemedPanel extends Panel implements ThemeProvider
{
	protected Theme		theme;
	protected Color		background, foreground;

	public ThemedPanel()
	{
		super();
		// With null layout, children are placed only by explicit setBounds calls.
		setLayout(null);
	}

	public boolean hasBackground()
	{
		// Reports only colours set through this class's setBackground, not colours inherited from
		// a parent.
		return (background == null) ? false : true;
	}

	public void setBackground(Color c)
	{
		super.setBackground(c);
		background = c;
	}

	public boolean hasForeground()
	{
		return (foreground == null) ? false : true;
	}

	public void setForeground(Color c)
	{
		super.setForeground(c);
		foreground = c;
	}

	public void setEnabled(boolean b)
	{
		// Does nothing when the state already matches; otherwise the children switch before the
		// panel itself.
		if (isEnabled() != b) {
			int i, j;
			j = getComponentCount();
			for (i = 0; i < j; i++)
				getComponent(i).setEnabled(b);
			super.setEnabled(b);
			if (isVisible()) repaint();
		}
	}

	public Rectangle getLocalBounds()
	{
		Dimension siz = getSize();
		return new Rectangle(0, 0, siz.width, siz.height);
	}

	public Rectangle getInnerRect()
	{
		return getLocalBounds();
	}

	public Rectangle getContentBounds()
	{
		return getInnerRect();
	}

	public void setSize(int w, int h)
	{
		setBounds(getLocation().x, getLocation().y, w, h);
	}

	public void setSize(Dimension d)
	{
		setSize(d.width, d.height);
	}

	public void setBounds(int x, int y, int w, int h)
	{
		super.setBounds(x, y, w, h);
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	public Theme getTheme()
	{
		// An own theme wins; otherwise the first non-null theme from a ThemeProvider ancestor, or
		// Theme.DEFAULT at the top.
		if (theme != null)
			return theme;
		else {
			Component c;
			Theme t;
			c = this;
			if (getParent() == null)
				return Theme.DEFAULT;
			do {
				c = c.getParent();
				if (c == null)
					return Theme.DEFAULT;
				if (c instanceof ThemeProvider) {
					t = ((ThemeProvider)c).getTheme();
					if (t != null)
						return t;
				}
			} while (true);
		}
	}

	protected int getFontHeight()
	{
		FontMetrics m;
		m = (getFont() != null) ? Toolkit.getDefaultToolkit().getFontMetrics(getFont()) : null;
		// Returns 0 when there is no font or no metrics, which leaves TabBar's tab height to the
		// icons alone.
		return (m != null) ? m.getHeight() : 0;
	}

	public static Container getRootContainer(Component comp) throws IllegalArgumentException
	{
		if (comp == null)
			throw new IllegalArgumentException("comp == null");
		else {
			while (comp.getParent() != null)
				comp = comp.getParent();
			return (Container)comp;
		}
	}

	public static Frame getRootFrame(Component comp) throws IllegalArgumentException
	{
		Container cont;
		if (comp == null)
			throw new IllegalArgumentException("comp == null");
		else {
			cont = getRootContainer(comp);
			// When the root is not a Frame, this returns a new Frame that is not connected to
			// comp.
			if (cont instanceof Frame)
				return (Frame)cont;
			else
				return new Frame();
		}
	}
}
