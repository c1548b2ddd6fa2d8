package bellano.applet;

import bellano.widgets.Theme;
import bellano.widgets.ThemeProvider;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * An applet that may delegate its method calls to another applet.
 */
public class DelegatingApplet extends Applet implements ThemeProvider
{

    // Low level constructor
    // -----------------------------------------------------------------------
    public DelegatingApplet()
    {
        // With no parent, every delegated call falls back to Applet's own implementation.
        this(null);
    }

    // Constructors
    // -----------------------------------------------------------------------
    public DelegatingApplet(Applet parent)
    {
        setParentApplet(parent);
    }

    // Properties
    // -----------------------------------------------------------------------
    /**
     * Set the applet that will receive method calls.
     */
    public void setParentApplet(Applet parent)
    {
        this.parentApplet = parent;
    }

    /**
     * The applet used for delegating method calls.
     */
    protected Applet parentApplet;

    // Delegation
    // -----------------------------------------------------------------------
    public AppletContext getAppletContext()
    {
        // When a parent is set, its value is returned and this applet's own stub is not consulted.
        if (parentApplet != null)
            return parentApplet.getAppletContext();
        else
            return super.getAppletContext();
    }

    public URL getCodeBase()
    {
        if (parentApplet != null)
            return parentApplet.getCodeBase();
        else
            return super.getCodeBase();
    }

    public URL getDocumentBase()
    {
        if (parentApplet != null)
            return parentApplet.getDocumentBase();
        else
            return super.getDocumentBase();
    }

    public Image getImage(URL url)
    {
        if (parentApplet != null)
            return parentApplet.getImage(url);
        else
            return super.getImage(url);
    }

    /**
     * Parameters come from the parent when one is set, so getParameterOrDefault and parseFont read
     * the parent's parameters too.
     */
    public String getParameter(String param)
    {
        if (parentApplet != null)
            return parentApplet.getParameter(param);
        else
            return super.getParameter(param);
    }

    /**
     * Only a missing parameter yields the default; an empty string is returned as is.
     */
    public String getParameterOrDefault(String key, String defaultString)
    {
        if (getParameter(key) != null)
            return getParameter(key);
        else
            return defaultString;
    }

    public void showStatus(String status)
    {
        if (parentApplet != null)
            parentApplet.showStatus(status);
        else
            super.showStatus(status);
    }


    // State propagation
    // -----------------------------------------------------------------------
    /**
     * The internal disable depth counter.
     */
    protected int disableDepth;

    /**
     * Enables/disables this applet and all of its child components.
     *
     * @param enabled       <code>true</code> if this applet should be enabled,
     * <code>false</code> otherwise
     * @see                 java.awt.Component#isEnabled
     */
    public void setEnabled(boolean enabled)
    {
        // Disables are counted and the count never drops below zero. Children and this applet
        // change state only when the first disable arrives or an enable brings the count back to
        // zero. For example, disable, disable, enable leaves the count at 1 and the applet
        // disabled; a second enable enables it again.
        disableDepth += enabled ? -1 : 1;
        disableDepth = Math.max(disableDepth, 0);
        if ((disableDepth == 0 && enabled) || (disableDepth == 1 && !enabled))
        {
            // Children are switched before the applet itself.
            for (int i = 0; i < getComponentCount(); i++)
                getComponent(i).setEnabled(enabled);
            super.setEnabled(enabled);
            if (isVisible())
                repaint();
        }
    }


    // Dimension
    // -----------------------------------------------------------------------
    /**
     * Sets the size of the targets bounding box.
     */
    public void setSize(int width, int height)
    {
        // The current location is kept, and the call is routed through setBounds(int, int, int,
        // int), so an override of that method sees every size change.
        setBounds(getLocation().x, getLocation().y, width, height);
    }

    /**
     * Sets the size of the targets bounding box.
     */
    public void setSize(Dimension size)
    {
        setSize(size.width, size.height);
    }

    /**
     * Sets the targets bounding box.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    /**
     * Sets the targets bounding box.
     */
    public void setBounds(Rectangle initialBounds)
    {
        // Also routed through the int version, for the same reason.
        setBounds(initialBounds.x, initialBounds.y, initialBounds.width, initialBounds.height);
    }


    // Theme
    // -----------------------------------------------------------------------
    /**
     * The {@link Theme Theme} this applet uses to paint its children.
     */
    protected Theme theme;

    /**
     * Get the {@link Theme Theme} this applet uses to paint its <CODE>Children</CODE>.
     * If no {@link Theme Theme} set, the theme of the nearest parent {@link ThemeProvider}
     * is used, or {@link Theme#DEFAULT Theme.DEFAULT} if there is none.
     */
    public Theme getTheme()
    {
        Component comp;
        Theme theme;

        // A theme set on this applet takes priority over any inherited one.
        if (this.theme != null)
            return this.theme;

        if (this.getParent() == null)
            return Theme.DEFAULT;

        comp = this;
        do
        {
            // The walk goes up the parent chain and skips providers that return null; reaching the
            // top without a theme gives Theme.DEFAULT.
            if ((comp = comp.getParent()) == null)
                return Theme.DEFAULT;
            if ((comp instanceof ThemeProvider) &&
                (theme = ((ThemeProvider)comp).getTheme()) != null)
                return theme;
        }
        while (true);
    }

    /**
     * Set the <CODE>Theme</CODE> this applet uses to paint its <CODE>Children</CODE>.
     */
    public void setTheme(Theme theme)
    {
        // Setting null restores inheritance from the nearest provider above.
        this.theme = theme;
        if (isVisible())
            repaint();
    }


    // Properties
    // -----------------------------------------------------------------------
    /**
     * Gets a suitable {@link Font Font} object from the parameters.
     * The parameter value has the form <code>name#size#style</code>, where style is
     * a '+' separated list of NORMAL, BOLD and ITALIC.
     * Returns with <code>null</code> if the parameter is missing or invalid.
     */
    public Font parseFont(String key)
    {
        String name, size, style;
        int     sizeI;
        int styleI = Font.PLAIN;

        String  param;
        StringTokenizer st;
        StringTokenizer st2;
        String tok;

        if ((param = getParameter(key)) != null && param.length() > 0)
        {
            st = new StringTokenizer(param, "#");
            // Exactly three '#' separated tokens are required. StringTokenizer drops empty tokens,
            // so "Dialog##BOLD" gives only two and returns null.
            if (st.countTokens() == 3)
            {
                name = st.nextToken().trim();
                size = st.nextToken().trim();
                style = st.nextToken().trim();

                try
                {
                    // A size that is not a decimal integer makes the whole font invalid.
                    sizeI = Integer.parseInt(size);
                }
                catch (NumberFormatException ex)
                {
                    return null;
                }

                st2 = new StringTokenizer(style, "+");
                while (st2.hasMoreTokens())
                {
                    tok = st2.nextToken().trim();
                    // Unknown style words are ignored, and NORMAL adds nothing because PLAIN is
                    // zero; "Dialog#12#BOLD+ITALIC" gives a bold italic 12 point Dialog font.
                    if (tok.equalsIgnoreCase("NORMAL"))
                        styleI |= Font.PLAIN;
                    else if (tok.equalsIgnoreCase("BOLD"))
                        styleI |= Font.BOLD;
                    else if (tok.equalsIgnoreCase("ITALIC"))
                        styleI |= Font.ITALIC;
                }
                return new Font(name, styleI, sizeI);
            }
        }
        return null;
    }
}
