/*
 * Shows a caption strip of text above the viewer controls. setBounds sizes the strip from the font
 * height and places it, and getInnerRect reports the area left below the strip.
 */
package bellano.reviewer;

import bellano.widgets.ImageLabel;
import bellano.widgets.Theme;

import java.awt.Rectangle;

public class NotePanel extends ViewerControls
{
	protected ImageLabel textArea = new ImageLabel();
	/**
	 * Stays 20 until setBounds recomputes it, so getInnerRect called before layout uses this
	 * default.
	 */
	protected int textHeight = 20;

	public NotePanel(DocumentViewer viewer)
	{
		this(viewer,"");
	}

	public NotePanel(DocumentViewer viewer, String _text)
	{
		super(viewer);
		add(textArea);

		Theme t = viewer.getTheme();
		textArea.setBackground(t.activeCaption);
		textArea.setForeground(t.captionTextAlt);

		setText(_text);
	}

	public void setText(String _text)
	{
		textArea.setText(_text);
	}

	public Rectangle getInnerRect()
	{
		Rectangle r = getLocalBounds();
		r.x +=	ViewerOverlay.inset;
		r.y +=	ViewerOverlay.inset + textHeight;
		r.width -=	 2 * ViewerOverlay.inset;
		r.height -= 2 * ViewerOverlay.inset + textHeight;
		return r;
	}

	public void setBounds( int x, int y, int w, int h)
	{
		super.setBounds(x,y,w,h);

		// text line height plus a 3 pixel margin above and below
		textHeight = super.getFontHeight() + 3 + 3;
		// Uses the parent's inner rectangle, so the strip sits at the top of the inset area. A
		// font height of 14 gives a 20-pixel strip.
		Rectangle r = super.getInnerRect();
		textArea.setBounds(r.x,r.y, r.width,textHeight);
	}
}
