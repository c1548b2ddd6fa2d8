/*
 * Set of named widget colours, each starting from the matching SystemColor, plus plain blue for
 * highlighted text. DEFAULT is one shared instance. equals compares every colour field with
 * Color.equals, and hashCode hashes the same fields in the same order, so equal themes hash alike.
 * sameColor is a separate helper that compares only the red, green and blue parts of two colours.
 */
package bellano.widgets;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Arrays;

public class Theme {
	/**
	 * The fields are public and mutable, so a change made to DEFAULT is seen by every user of it.
	 */
	public final static Theme DEFAULT = new Theme();

	public Color activeCaption = SystemColor.activeCaption;
	public Color activeCaptionText = SystemColor.activeCaptionText;
	/**
	 * Starts as the same system colour as activeCaptionText.
	 */
	public Color captionTextAlt = SystemColor.activeCaptionText;
	public Color control = SystemColor.control;
	public Color controlDarkShadow = SystemColor.controlDkShadow;
	public Color controlHighlight = SystemColor.controlHighlight;
	public Color controlLightHighlight = SystemColor.controlLtHighlight;
	public Color controlShadow = SystemColor.controlShadow;
	public Color controlText = SystemColor.controlText;
	public Color desktop = SystemColor.desktop;
	public Color inactiveCaption = SystemColor.inactiveCaption;
	public Color inactiveCaptionBorder = SystemColor.inactiveCaptionBorder;
	public Color inactiveCaptionText = SystemColor.inactiveCaptionText;
	public Color info = SystemColor.info;
	public Color infoText = SystemColor.infoText;
	public Color menu = SystemColor.menu;
	public Color menuText = SystemColor.menuText;
	public Color scrollbar = SystemColor.scrollbar;
	public Color text = SystemColor.text;
	public Color textHighlight = SystemColor.textHighlight;
	public Color textHighlightText = SystemColor.textHighlightText;
	public Color textInactiveText = SystemColor.textInactiveText;
	public Color textText = SystemColor.textText;
	public Color window = SystemColor.window;
	public Color windowBorder = SystemColor.windowBorder;
	public Color windowText = SystemColor.windowText;
	/**
	 * Not taken from SystemColor; ListBox draws the hovered title in it.
	 */
	public Color blue = Color.blue;

	public Theme() {
	}
	/**
	 * Two themes are equal only when all 27 colour fields are equal; a new field must be added
	 * both to this test and to hashCode to keep them consistent.
	 */
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj != null && obj instanceof Theme) {
			Theme test = (Theme) obj;

			if (activeCaption.equals(test.activeCaption) && activeCaptionText.equals(test.activeCaptionText)
					&& captionTextAlt.equals(test.captionTextAlt) && control.equals(test.control)
					&& controlDarkShadow.equals(test.controlDarkShadow) && controlHighlight.equals(test.controlHighlight)
					&& controlLightHighlight.equals(test.controlLightHighlight) && controlShadow.equals(test.controlShadow)
					&& controlText.equals(test.controlText) && desktop.equals(test.desktop)
					&& inactiveCaption.equals(test.inactiveCaption) && inactiveCaptionBorder.equals(test.inactiveCaptionBorder)
					&& inactiveCaptionText.equals(test.inactiveCaptionText) && info.equals(test.info)
					&& infoText.equals(test.infoText) && menu.equals(test.menu) && menuText.equals(test.menuText)
					&& scrollbar.equals(test.scrollbar) && text.equals(test.text) && textHighlight.equals(test.textHighlight)
					&& textHighlightText.equals(test.textHighlightText) && textInactiveText.equals(test.textInactiveText)
					&& textText.equals(test.textText) && window.equals(test.window) && windowBorder.equals(test.windowBorder)
					&& windowText.equals(test.windowText) && blue.equals(test.blue)) {
				result = true;
			}
		}

		return result;
	}

	public int hashCode() {
		return Arrays.hashCode(new Object[] { activeCaption, activeCaptionText, captionTextAlt, control,
				controlDarkShadow, controlHighlight, controlLightHighlight, controlShadow, controlText, desktop,
				inactiveCaption, inactiveCaptionBorder, inactiveCaptionText, info, infoText, menu, menuText,
				scrollbar, text, textHighlight, textHighlightText, textInactiveText, textText, window,
				windowBorder, windowText, blue });
	}
	/**
	 * Compares red, green and blue only, so alpha is ignored: opaque red matches half-transparent
	 * red. Two nulls match; one null never does.
	 */
	public static boolean sameColor(Color color1, Color color2) {
		if (color1 != null && color2 != null) {
			return (color1.getRed() == color2.getRed() && color1.getGreen() == color2.getGreen() && color1.getBlue() == color2
					.getBlue());
		} else {
			return color1 == color2;
		}
	}
}
