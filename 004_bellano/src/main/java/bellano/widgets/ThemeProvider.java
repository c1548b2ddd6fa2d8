package bellano.widgets;

/**
 * The <CODE>ThemeProvider</CODE> interface.
 * Every class that implements this interface must provide
 * {@link Theme Theme} using the <CODE>getTheme()</CODE> method.
 *
 * @see Theme
 */
public interface ThemeProvider
{
    /**
     * Get a {@link Theme Theme} object used by the actual component.
     */
    public Theme getTheme();
}
