/*
 * Gathers the colors a widget paints with into one object of public Color fields, filled from the
 * desktop's current system colors plus a fixed blue for clrHover. A single shared instance,
 * created when the class loads, is handed out by getDefaultColorManager; Canvas3D falls back to it
 * when neither the component nor any ancestor supplies a manager. The class also offers
 * field-by-field equality and a static helper that compares two colors by RGB alone and tolerates
 * nulls.
 */
package bellano.awt;

import java.awt.Color;
import java.awt.SystemColor;

public class ColorManager
{
	/**
	 * Fields are public and mutable, so callers assign replacements directly; a change made on the
	 * shared default instance is seen by every caller that received it.
	 */
	public Color	clrActiveCaption;
	public Color	clrActiveCaptionBorder;
	public Color	clrActiveCaptionText;
	public Color	clrControl;
	public Color	clrControlDarkShadow;
	public Color	clrControlHighlight;
	public Color	clrControlLightHighlight;
	public Color	clrControlShadow;
	public Color	clrControlText;
	public Color	clrDesktop;
	public Color	clrInactiveCaption;
	public Color	clrInactiveCaptionBorder;
	public Color	clrInactiveCaptionText;
	public Color	clrInfo;
	public Color	clrInfoText;
	public Color	clrMenu;
	public Color	clrMenuText;
	public Color	clrScrollbar;
	public Color	clrText;
	public Color	clrTextHighlight;
	public Color	clrTextHighlightText;
	public Color	clrTextInactiveText;
	public Color	clrTextText;
	public Color	clrWindow;
	public Color	clrWindowBorder;
	public Color	clrWindowText;
	public Color	clrHover;

	/**
	 * Built once at class load, so it holds the system colors current at that moment;
	 * getDefaultColorManager returns this same object each time, not a fresh one.
	 */
	protected static final ColorManager defaultColorManager = new ColorManager();

	public ColorManager()
	{
		// Each role field takes the matching SystemColor constant, so a new manager follows the
		// platform's color scheme at construction time.
		clrActiveCaption			= SystemColor.activeCaption;
		clrActiveCaptionBorder		= SystemColor.activeCaptionBorder;
		clrActiveCaptionText		= SystemColor.activeCaptionText;
		clrControl					= SystemColor.control;
		clrControlDarkShadow		= SystemColor.controlDkShadow;
		clrControlHighlight			= SystemColor.controlHighlight;
		clrControlLightHighlight	= SystemColor.controlLtHighlight;
		clrControlShadow			= SystemColor.controlShadow;
		clrControlText				= SystemColor.controlText;
		clrDesktop					= SystemColor.desktop;
		clrInactiveCaption			= SystemColor.inactiveCaption;
		clrInactiveCaptionBorder	= SystemColor.inactiveCaptionBorder;
		clrInactiveCaptionText		= SystemColor.inactiveCaptionText;
		clrInfo						= SystemColor.info;
		clrInfoText					= SystemColor.infoText;
		clrMenu						= SystemColor.menu;
		clrMenuText					= SystemColor.menuText;
		clrScrollbar				= SystemColor.scrollbar;
		clrText						= SystemColor.text;
		clrTextHighlight			= SystemColor.textHighlight;
		clrTextHighlightText		= SystemColor.textHighlightText;
		clrTextInactiveText			= SystemColor.textInactiveText;
		clrTextText					= SystemColor.textText;
		clrWindow					= SystemColor.window;
		clrWindowBorder				= SystemColor.windowBorder;
		clrWindowText				= SystemColor.windowText;

		// clrHover has no SystemColor counterpart and starts as plain blue.
		clrHover					= Color.blue;
	}

	/**
	 * Two managers are equal when all twenty-six system-role fields match by Color.equals, which
	 * compares the full RGBA value. clrHover is not checked, so managers differing only in hover
	 * color count as equal. Each field of this object must be non-null, since its own equals
	 * method is called.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		
		if (!(o instanceof ColorManager))
			return false;

		ColorManager cm = (ColorManager) o;
		if (!clrActiveCaption.equals(cm.clrActiveCaption))
			return false;
		if (!clrActiveCaptionBorder.equals(cm.clrActiveCaptionBorder))
			return false;
		if (!clrActiveCaptionText.equals(cm.clrActiveCaptionText))
			return false;
		if (!clrControl.equals(cm.clrControl))
			return false;
		if (!clrControlDarkShadow.equals(cm.clrControlDarkShadow))
			return false;
		if (!clrControlHighlight.equals(cm.clrControlHighlight))
			return false;
		if (!clrControlLightHighlight.equals(cm.clrControlLightHighlight))
			return false;
		if (!clrControlShadow.equals(cm.clrControlShadow))
			return false;
		if (!clrControlText.equals(cm.clrControlText))
			return false;
		if (!clrDesktop.equals(cm.clrDesktop))
			return false;
		if (!clrInactiveCaption.equals(cm.clrInactiveCaption))
			return false;
		if (!clrInactiveCaptionBorder.equals(cm.clrInactiveCaptionBorder))
			return false;
		if (!clrInactiveCaptionText.equals(cm.clrInactiveCaptionText))
			return false;
		if (!clrInfo.equals(cm.clrInfo))
			return false;
		if (!clrInfoText.equals(cm.clrInfoText))
			return false;
		if (!clrMenu.equals(cm.clrMenu))
			return false;
		if (!clrMenuText.equals(cm.clrMenuText))
			return false;
		if (!clrScrollbar.equals(cm.clrScrollbar))
			return false;
		if (!clrText.equals(cm.clrText))
			return false;
		if (!clrTextHighlight.equals(cm.clrTextHighlight))
			return false;
		if (!clrTextHighlightText.equals(cm.clrTextHighlightText))
			return false;
		if (!clrTextInactiveText.equals(cm.clrTextInactiveText))
			return false;
		if (!clrTextText.equals(cm.clrTextText))
			return false;
		if (!clrWindow.equals(cm.clrWindow))
			return false;
		if (!clrWindowBorder.equals(cm.clrWindowBorder))
			return false;
		if (!clrWindowText.equals(cm.clrWindowText))
			return false;
		return true;
	}
	
	/**
	 * Returns the shared instance, not a copy.
	 */
	public static ColorManager getDefaultColorManager()
	{
		return defaultColorManager;
	}

	/**
	 * Two nulls count as equal, and a null against any color is unequal. Otherwise only red, green
	 * and blue are compared and alpha is ignored, so an opaque 255,0,0 and a half-transparent
	 * 255,0,0 return true here, while Color.equals in the instance method above would not match
	 * them.
	 */
	public static boolean compareColors(Color c1, Color c2)
	{
		/* Testing if NULL */
		if ((c1 == null) || (c2 == null) )
			if (c1 != c2)
				return false;
			else
				return true;

		/* Come on, compare colors */
		if ((c1.getRed() == c2.getRed()) && (c1.getGreen() == c2.getGreen()) && (c1.getBlue() == c2.getBlue()))
			return true;
		else
			return false;

	}
}
