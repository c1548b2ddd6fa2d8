package bellano.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;

/**
 * Canvas that records which colours were set explicitly, so subclasses can fill in only the unset
 * ones from a ColorManager.
 */
public class Canvas3D extends Canvas implements ColorManaged
{
	protected ColorManager	colorManager;
	protected Color			background, foreground;

	/**
	 * Checks if the background color has been set.
	 * @return	background is set, returns true, otherwise false.
	 */
	public boolean isBackgroundSet()
	{
		if (background == null)
			return false;
		else
			return true;
	}

	/**
	 * Sets background color in this 3D-type canvas.
	 * @param	c	the Color to set as the background color for this component.
	 */
	public void setBackground(Color c)
	{
		super.setBackground(c);
		// Passing null clears the flag again, so isBackgroundSet reports false.
		background = c;
	}

	/**
	 * Checks if the foreground color has been set.
	 * @return	foreground is set, returns true, otherwise false.
	 */
	public boolean isForegroundSet()
	{
		if (foreground == null)
			return false;
		else
			return true;
	}

	/**
	 * Sets foreground color in this 3D-type canvas.
	 * @param	c	the Color to set as the foreground color for this component.
	 */
	public void setForeground(Color c)
	{
		super.setForeground(c);
		foreground = c;
	}

	/**
	 * Enables or disables this component, depending on the value of the parameter b. 
	 * An enabled component can respond to user input and generate events. 
	 * Components are enabled initially by default. A component must be enabled in order to be able to receive input events. 
	 * Thus, if a component is disabled, the focus traversal mechanism goes no longer have any effect on it.
	 * @param	b	If true, this component is enabled; otherwise this component is disabled.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		if (isVisible())
			repaint();
	}

	/**
	 * Method is in ColorManaged interface.
	 * @return	the clolor manager of the canvas3d.
	 */
	public ColorManager getColorManager()
	{
		Component anc;
		ColorManager cm;

		if (colorManager != null)
			return colorManager;

		if (getParent() == null)
			return ColorManager.getDefaultColorManager();

		// The walk starts at the parent, so this component never asks itself again. The nearest
		// ancestor that returns a non-null manager wins.
		for (anc = this; (anc = anc.getParent()) != null; )
			if (anc instanceof ColorManaged)
				if ((cm = ((ColorManaged) anc).getColorManager()) != null)
					return cm;
		
		return ColorManager.getDefaultColorManager();
	}

	public void setColorManager(ColorManager cm)
	{
		// Passing null makes the canvas take its manager from its ancestors, or the default,
		// again.
		this.colorManager = cm;
		if (isVisible())
			repaint();
	}
}
