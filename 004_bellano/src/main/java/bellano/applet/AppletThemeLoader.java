package bellano.applet;

import bellano.widgets.Theme;

import java.applet.Applet;
import java.awt.Color;

/**
 * <p>This class has static methods only.
 * The {@link #load(Applet) load} method builds a {@link Theme} object from the applets parameters.</p>
 *
 * <p>Parameters:</p>
 *
 * <p>The possible color-parameter values should be in hexadecimal format.<br>
 * For example: <tt>#FF0000</tt></p>
 *
 * <table>
 *   <tr><th>Name</th><th>R/W</th><th>Range</th><th>Default</th><th>Specs</th></tr>
 *   <tr><td>ActiveCaptionColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#activeCaption activeCaption} field.</td></tr>
 *   <tr><td>ActiveCaptionBorderColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#activeCaptionText activeCaptionText} field.</td></tr>
 *   <tr><td>ActiveCaptionTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#captionTextAlt captionTextAlt} field.</td></tr>
 *   <tr><td>ControlColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#control control} field.</td></tr>
 *   <tr><td>ControlDarkShadowColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#controlDarkShadow controlDarkShadow} field.</td></tr>
 *   <tr><td>ControlHighlightColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#controlHighlight controlHighlight} field.</td></tr>
 *   <tr><td>ControlLightHighlightColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#controlLightHighlight controlLightHighlight} field.</td></tr>
 *   <tr><td>ControlShadowColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#controlShadow controlShadow} field.</td></tr>
 *   <tr><td>ControlTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#controlText controlText} field.</td></tr>
 *   <tr><td>DesktopColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#desktop desktop} field.</td></tr>
 *   <tr><td>InactiveCaptionColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#inactiveCaption inactiveCaption} field.</td></tr>
 *   <tr><td>InactiveCaptionBorderColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#inactiveCaptionBorder inactiveCaptionBorder} field.</td></tr>
 *   <tr><td>InactiveCaptionTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#inactiveCaptionText inactiveCaptionText} field.</td></tr>
 *   <tr><td>InfoColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#info info} field.</td></tr>
 *   <tr><td>InfoTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#infoText infoText} field.</td></tr>
 *   <tr><td>MenuColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#menu menu} field.</td></tr>
 *   <tr><td>MenuTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#menuText menuText} field.</td></tr>
 *   <tr><td>ScrollbarColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#scrollbar scrollbar} field.</td></tr>
 *   <tr><td>TextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#text text} field.</td></tr>
 *   <tr><td>TextHighlightColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#textHighlight textHighlight} field.</td></tr>
 *   <tr><td>TextHighlightTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#textHighlightText textHighlightText} field.</td></tr>
 *   <tr><td>TextInactiveTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#textInactiveText textInactiveText} field.</td></tr>
 *   <tr><td>TextTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#textText textText} field.</td></tr>
 *   <tr><td>WindowColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#window window} field.</td></tr>
 *   <tr><td>WindowBorderColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#windowBorder windowBorder} field.</td></tr>
 *   <tr><td>WindowTextColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#windowText windowText} field.</td></tr>
 *   <tr><td>HoverColor</td><td>R</td><td>color</td><td></td><td>
 *       Maps to the {@link Theme#blue blue} field.</td></tr>
 * </table>
 */
public class AppletThemeLoader extends Theme
{
    /**
     * Loads a {@link Theme} object from the applets parameters.
     */
    public static Theme load(Applet applet)
    {
        if (applet == null)
            throw new IllegalArgumentException("applet == null");

        Theme theme;
        Color color;

        // Starts from Theme's own values; a field is replaced only when its parameter is present
        // and parses, so missing or malformed values keep the default.
        theme = new Theme();

        if ((color = readColor(applet, "ActiveCaptionColor")) != null)
            theme.activeCaption = color;
        // The parameter names and field names differ here, as in the class table; changing either
        // side alone changes how existing pages map their colours.
        if ((color = readColor(applet, "ActiveCaptionBorderColor")) != null)
            theme.activeCaptionText = color;
        // This parameter sets captionTextAlt, not a field with a matching name.
        if ((color = readColor(applet, "ActiveCaptionTextColor")) != null)
            theme.captionTextAlt = color;
        if ((color = readColor(applet, "ControlColor")) != null)
            theme.control = color;
        if ((color = readColor(applet, "ControlDarkShadowColor")) != null)
            theme.controlDarkShadow = color;
        if ((color = readColor(applet, "ControlHighlightColor")) != null)
            theme.controlHighlight = color;
        if ((color = readColor(applet, "ControlLightHighlightColor")) != null)
            theme.controlLightHighlight = color;
        if ((color = readColor(applet, "ControlShadowColor")) != null)
            theme.controlShadow = color;
        if ((color = readColor(applet, "ControlTextColor")) != null)
            theme.controlText = color;
        if ((color = readColor(applet, "DesktopColor")) != null)
            theme.desktop = color;
        if ((color = readColor(applet, "InactiveCaptionColor")) != null)
            theme.inactiveCaption = color;
        if ((color = readColor(applet, "InactiveCaptionBorderColor")) != null)
            theme.inactiveCaptionBorder = color;
        if ((color = readColor(applet, "InactiveCaptionTextColor")) != null)
            theme.inactiveCaptionText = color;
        if ((color = readColor(applet, "InfoColor")) != null)
            theme.info = color;
        if ((color = readColor(applet, "InfoTextColor")) != null)
            theme.infoText = color;
        if ((color = readColor(applet, "MenuColor")) != null)
            theme.menu = color;
        if ((color = readColor(applet, "MenuTextColor")) != null)
            theme.menuText = color;
        if ((color = readColor(applet, "ScrollbarColor")) != null)
            theme.scrollbar = color;
        if ((color = readColor(applet, "TextColor")) != null)
            theme.text = color;
        if ((color = readColor(applet, "TextHighlightColor")) != null)
            theme.textHighlight = color;
        if ((color = readColor(applet, "TextHighlightTextColor")) != null)
            theme.textHighlightText = color;
        if ((color = readColor(applet, "TextInactiveTextColor")) != null)
            theme.textInactiveText = color;
        if ((color = readColor(applet, "TextTextColor")) != null)
            theme.textText = color;
        if ((color = readColor(applet, "WindowColor")) != null)
            theme.window = color;
        if ((color = readColor(applet, "WindowBorderColor")) != null)
            theme.windowBorder = color;
        if ((color = readColor(applet, "WindowTextColor")) != null)
            theme.windowText = color;
        // The hover colour is stored in the blue field.
        if ((color = readColor(applet, "HoverColor")) != null)
            theme.blue = color;

        // Always a new Theme instance, so changing it does not affect other callers.
        return theme;
    }

    /**
     * Parses a string to a {@link Color} object. Returns with <code>null</code>
     * if the string is not a valid color definition.
     *
     * @param colorDefinition   a string with a hexadecimal color definition.
     * eg. <code>#FF0000</code>
     */
    static final Color parseColor(String colorDefinition)
        throws IllegalArgumentException
    {
        int r, g, b;

        // A null argument throws, while a malformed string only returns null.
        if (colorDefinition == null)
            throw new IllegalArgumentException("colorDefinition == null");

        // Exactly the form #RRGGBB is accepted; "#F00" or "FF0000" return null.
        if (colorDefinition.length() != 7 || colorDefinition.charAt(0) != '#')
            return null;

        try
        {
            // Each two-digit pair is read in base 16, so "#FF8000" gives r = 255, g = 128, b = 0.
            r = Integer.parseInt(colorDefinition.substring(1, 3), 16);
            g = Integer.parseInt(colorDefinition.substring(3, 5), 16);
            b = Integer.parseInt(colorDefinition.substring(5, 7), 16);
        }
        catch (NumberFormatException ex)
        {
            // A non-hexadecimal digit makes the whole definition invalid instead of throwing.
            return null;
        }

        return new Color(r, g, b);
    }

    /**
     * Reads a {@link Color} value from an applets parameters. Returns with <code>null</code> if no parameter found.
     *
     * @param name      parameter's name
     */
    protected final static Color readColor(Applet applet, String name)
    {
        String encoded;

        // A missing parameter and a malformed one both return null, so the caller keeps its
        // default in either case.
        if ((encoded = applet.getParameter(name)) != null)
            return parseColor(encoded);
        else
            return null;
    }
}
