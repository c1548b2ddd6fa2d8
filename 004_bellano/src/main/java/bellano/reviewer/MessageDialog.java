/*
 * Shows a message in an overlay panel at the bottom of a DocumentViewer. The caption goes in the
 * inherited text area and the message in a read-only TextArea, with an optional icon on the left
 * and an OK button below. Style bits 0x100, 0x200, 0x400 and 0x800 choose the icon, checked in
 * that order. The static helpers build a dialog and present it under lock, storing it in current
 * so dismissCurrent or OkListener can remove it. A newer dialog replaces the stored reference to
 * an older one.
 */
package bellano.reviewer;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextArea;

public class MessageDialog extends NotePanel
{
	/**
	 * Latest dialog shown through showDialog; read and cleared only while holding lock, here and
	 * in OkListener.
	 */
	static MessageDialog current;
	static Object lock = new Object ();
	protected Image icon;
	protected TextArea messageArea = new TextArea ();
	protected Button okButton = new Button (DocumentViewer.resourceBundle.getString ("ID-DV-1100"));
	/**
	 * Pixel spacings used by setBounds and paint.
	 */
	protected int margin = 6;
	protected int gap = 6;
	protected int iconGap = 20;

	protected MessageDialog (DocumentViewer viewer, int style)
	{
		super (viewer);
		setStyle (style);
		icon = chooseIcon (style);
		
		add (messageArea);
		messageArea.setEditable (false);
		add (okButton);
		// style bit 1 shows the OK button
		okButton.setVisible ((style & 1) == 1);
		okButton.addActionListener (new OkListener (this));
		
		setHeight (150);
		setText (DocumentViewer.resourceBundle.getString ("ID-DV-1101"));
		setMessage ("");
	}
	
	protected MessageDialog (DocumentViewer viewer, String caption, String message, int style)
	{
		this (viewer, style);
		setText (caption);
		setMessage (message);
	}

	public void setStyle (int style)
	{ style |= 1; }
	
	public void setText (String text)
	{
		if (text != null) 
			textArea.setText (text);
	}
	
	public void setMessage (String text)
	{
		if (text != null) 
			messageArea.setText (text);
	}

	public void setBounds (int x, int y, int width, int height)
	{
		super.setBounds (x, y, width, height);
		
		int minHeight;
		Dimension buttonSize = okButton.getPreferredSize ();
		FontMetrics metrics = getFont () == null ? null : getFontMetrics (getFont ());
		// Example: a 23-pixel button, textHeight 20, inset 2 and no font give 23 + 20 + 4 + 30 +
		// 18 = 95.
		minHeight = buttonSize.height + textHeight + 2 * inset + 3 * (metrics == null ? 10 : metrics.getHeight ()) + 3 * gap;	
		
		// A request that is too short grows to minHeight and moves up by the shortfall, so the
		// bottom edge stays where the caller put it.
		if (height < minHeight)
			super.setBounds (x, y - (minHeight - height), width, minHeight);
		
		Rectangle client = getInnerRect  ();
		int leftMargin = 0;
		
		// The icon's height, plus iconGap, is reserved as the left margin.
		if (icon != null)
			leftMargin += icon.getHeight (null) + iconGap;
		
		// The button's width is its preferred width plus 10, and never less than 70.
		buttonSize.width = Math.max (buttonSize.width + 10, 70);
		messageArea.setBounds (client.x + leftMargin + margin, client.y + gap,
			client.width - leftMargin - 2 * margin, client.height - 4 * gap - buttonSize.height);
		// Centers the button across the width to the right of the icon, near the bottom edge.
		okButton.setBounds (client.x + leftMargin + margin + (client.width - buttonSize.width - leftMargin - margin) / 2,
			client.y + client.height - buttonSize.height - gap, buttonSize.width, buttonSize.height);
	}
	
	public void addNotify ()
	{
		super.addNotify ();
		// Makes the caption bold at the current font's size; this requires getFont to be non-null
		// once the peer exists.
		textArea.setFont (new Font (getFont ().getName (), Font.BOLD, getFont ().getSize ()));
	}

	public void paint (Graphics g)
	{
		super.paint (g);
		
		if (icon == null) return;
		Rectangle inner = getInnerRect ();
		// Centers the icon vertically in the space above the OK button.
		g.drawImage (icon, inner.x + (margin + iconGap) / 2,
			inner.y + (inner.height - icon.getHeight (null) - gap - okButton.getSize ().height) / 2, null);
	}
	
	public static void showDialog (DocumentViewer viewer, String caption, String message, int style)
	{
		synchronized (lock)
		{ 
			current = new MessageDialog (viewer, caption, message, style);
			current.present (); 
		}
	}

	/**
	 * 257 is 0x100 | 1: the Exclamation icon with the OK button shown.
	 */
	public static void showWarningKey (DocumentViewer viewer, String stringID)
	{ showDialog (viewer, DocumentViewer.resourceBundle.getString ("ID-DV-1101"),
		DocumentViewer.resourceBundle.getString (stringID), 257); }
	
	/**
	 * 2049 is 0x800 | 1: the Stop icon with the OK button shown.
	 */
	public static void showError (DocumentViewer viewer, String message)
	{ showDialog(viewer, DocumentViewer.resourceBundle.getString ("ID-DV-1102"), 
		message, 2049); }

	public static void showErrorKey (DocumentViewer viewer, String stringID)
	{ showDialog(viewer, DocumentViewer.resourceBundle.getString ("ID-DV-1102"), 
		DocumentViewer.resourceBundle.getString (stringID), 2049); }
	
	/**
	 * The first matching bit wins, so a style with both 0x100 and 0x200 gets Exclamation; no icon
	 * bit gives null.
	 */
	private Image chooseIcon (int style)
	{
		String fileName = null;
		
		if ((style & 0x100) == 256)
			fileName = "Exclamation.gif";
		else if ((style & 0x200) == 512)
			fileName = "Information.gif";
		else if ((style & 0x400) == 1024)
			fileName = "Question.gif";
		else if ((style & 0x800) == 2048)
			fileName = "Stop.gif";
		
		if (fileName != null)
			return ImageLoader.loadImage (fileName);
		return null;
	}

	/**
	 * Holding lock keeps this from racing showDialog or OkListener over current.
	 */
	static void dismissCurrent ()
	{
		synchronized (lock)
		{ 
			if (current != null)
			{ 
				current.dismiss (); 
				current = null;
			}
		}
	}
}
