/*
 * A panel laid across the bottom of a DocumentViewer at full width and a set height, added as the
 * viewer's first child while shown. present and dismiss call setModal, which counts open overlays
 * in a static depth shared by every instance. The viewer's other children are disabled when the
 * depth reaches one on present and enabled again when it falls back to zero. A resize listener on
 * the viewer keeps the bounds current while attached.
 */
package bellano.reviewer;

import bellano.widgets.BorderPainter;
import bellano.widgets.Theme;
import bellano.widgets.ThemedPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ViewerOverlay extends ThemedPanel
{
	static protected int inset = 2;
	static protected int modalDepth;
	
	protected DocumentViewer viewer;
	protected int height = 100;
	private OverlayResizeListener resizeListener = new OverlayResizeListener (this);
	
	public ViewerOverlay (DocumentViewer viewer)
	{
		super ();
		this.viewer = viewer;
		setVisible (false);
	}
	
	public void setHeight (int height)
	{ this.height = height; }
	
	/**
	 * Shrinks by inset on each side: a 300x100 overlay gives (2,2,296,96).
	 */
	public Rectangle getInnerRect ()
	{ 
		Rectangle result = new Rectangle (0, 0, getSize ().width, getSize ().height);
		result.x += inset;
		result.y += inset;
		result.width -= 2 * inset;
		result.height -= 2 * inset;
		return result;
	}
	
	public void present ()
	{
		updateBounds ();
		setModal (false);
		// Index 0 puts the overlay first among the viewer's children, and AWT paints that child on
		// top.
		viewer.add (this, 0);
		setVisible (true);
		repaint ();
	}

	public void dismiss ()
	{
		setModal (true);
		setVisible (false);
		viewer.remove (this);	
	}

	public void addNotify  ()
	{ 	
		super.addNotify (); 
		
		Theme theme = getTheme ();
		if (!hasBackground ())
			setBackground (theme.control);
		if (!hasForeground ())
			setForeground (theme.controlText);
		
		viewer.addComponentListener (resizeListener);
		updateBounds ();
	}
	
	public void removeNotify ()
	{
		super.removeNotify ();
		viewer.removeComponentListener (resizeListener);
	}
	
	public void paint (Graphics g)
	{
		paintBackground (g);
	}

	protected void updateBounds ()
	{
		Rectangle r = viewer.getBounds ();
		// Example: an 800x600 viewer with height 100 gives bounds (0,500,800,100).
		setBounds (0, r.height - height, r.width, height);
	}	
	
	protected void setModal (boolean modal)
	{
		// Example: the first present takes the depth from 0 to 1 and disables the others, and a
		// second goes to 2 and returns. The dismisses go back through 1 and then 0, which enables
		// them again. The clamp keeps an extra dismiss from going below zero.
		modalDepth += modal ? -1 : 1;
		modalDepth = Math.max (modalDepth, 0);
		
		// Other children change state only on the first overlay's present or the last one's
		// dismiss.
		if ((modal && modalDepth != 0) || (!modal && modalDepth != 1))
			return;
		
		int pos;
		for (pos = 0; pos < viewer.getComponentCount (); pos ++)
			if (viewer.getComponent (pos) != this)
				viewer.getComponent (pos).setEnabled (modal);
	}
	
	private void paintBackground (Graphics g)
	{
		Theme theme = getTheme ();
		BorderPainter.drawBevel (g, 0, 0, getSize ().width, getSize ().height,
			theme.controlShadow, theme.controlDarkShadow, theme.controlLightHighlight, theme.controlHighlight);	
	}
}
