/*
 * Hosts a Reviewer inside a top-level Frame opened from an applet and keeps it fitted to the area
 * inside the frame's insets. initialize runs the reviewer's init and sets the title. showFrame
 * sizes the window to the screen less 40 pixels on each side and starts the reviewer. hideFrame
 * and a window close stop it, and destroy passes on to it. The icon is loaded from
 * images/Reviewer.gif relative to the applet's code base; if the URL or image fails, the
 * constructor returns without setting one.
 */
package bellano.reviewer;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

public class ReviewerFrame extends Frame 
{
	protected java.applet.Applet applet;
	Reviewer reviewer = new Reviewer ();
	
	public ReviewerFrame(java.applet.Applet applet)
	{
		super ("");
		this.applet = applet;
	
		setLayout (null);
		setResizable (true);
		
		reviewer.setParentApplet (applet);
		add (reviewer);

		URL codeBase;
		try { codeBase = new URL (applet.getCodeBase (), "images/Reviewer.gif"); }
		catch (MalformedURLException ex1) { return; }
		
		Image iconImage;
		
		if ((iconImage = bellano.image.filter.ImageLoader.loadImage (codeBase)) == null) return;
		setIconImage (iconImage);
	}
	
	public void initialize()
	{ 
		reviewer.init ();
		setTitle (DocumentViewer.resourceBundle.getString ("ID-M-0")); 
	}
	
	public void showFrame ()
	{
		Dimension sz = Toolkit.getDefaultToolkit ().getScreenSize ();
		// Example: a 1280x1024 screen gives a frame at (40,40) sized 1200x944.
		setBounds (40, 40, sz.width - 80, sz.height - 80);
		show ();
		reviewer.start ();
	}
	
	public void hideFrame ()
	{ 
		if (isVisible ()) 
		{ 
			reviewer.stop ();
			setVisible (false);
		}
	}	
	
	public void destroy  ()
	{ reviewer.destroy (); }
	
	public Rectangle getInnerBounds ()
	{
		Insets	insets = getInsets ();
		Dimension	size = getSize ();
		return	new Rectangle (insets.left, insets.top, 
			size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
	}
	
	/**
	 * Routing through setBounds at the current location makes every resize refit the reviewer.
	 */
	public void setSize (int width, int height)
	{
		setBounds (getLocation ().x, getLocation ().y, width, height);
	}
	
	public void setSize (Dimension d)
	{ setSize (d.width, d.height); }
	
	public void setBounds (int x, int y, int width, int height)
	{
		super.setBounds (x, y, width, height);
		
		Rectangle insets = getInnerBounds ();
        // Guards calls that arrive before the field initializer has created the reviewer.
        if (reviewer != null)
            reviewer.setBounds (insets.x, insets.y, insets.width, insets.height);
	}
	
	public void setBounds (Rectangle r)
	{ setBounds (r.x, r.y, r.width, r.height); }

	public void addNotify ()
	{
		super.addNotify ();
		// Events are enabled only while a peer exists, so processWindowEvent and
		// processComponentEvent get them without listeners.
		enableEvents (AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	}

	public void removeNotify ()
	{
		super.removeNotify ();
		disableEvents (AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	}

	protected void processWindowEvent (WindowEvent evt)
	{
	    if (evt.getID () == evt.WINDOW_CLOSING)
		{
			// Stops the reviewer and hides the frame rather than disposing it, then calls
			// setButtonToClose on the applet. The cast throws ClassCastException unless the applet
			// is a MainFrameApplet.
			reviewer.stop ();
			setVisible (false);
			
			( (MainFrameApplet) applet).setButtonToClose ();
		}
		
		super.processWindowEvent (evt);
	}
	
    protected void processComponentEvent (ComponentEvent evt)
    {
		// Re-applying the current size on resize or show runs setBounds again, which refits the
		// reviewer.
		if (evt.getID () == evt.COMPONENT_RESIZED ||
		    evt.getID () == evt.COMPONENT_SHOWN)
		    setSize (getSize ());
	    super.processComponentEvent (evt);
    }
}
