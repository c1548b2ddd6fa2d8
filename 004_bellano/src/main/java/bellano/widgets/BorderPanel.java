package bellano.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/////////////////////////////////////////////////////////////////////
// class BorderPanel
/////////////////////////////////////////////////////////////////////
public class BorderPanel extends ThemedPanel
{

	// -- fields ----------------------------------------------------

	/** border widths */
	protected Insets borderInsets;

	/** border color */
	protected Color borderColor = Color.black;

	// -- properties ------------------------------------------------

	public void setBorderInsets( Insets border ) throws IllegalArgumentException
	{
		if ( border == null )
		{
			// Rejecting null lets paint use the insets without checks. The object is kept by
			// reference, so later changes to it show at the next paint.
			throw new IllegalArgumentException( "border == null" );
		}
		borderInsets = border;
	}

	public void setBorderColor( Color color )
	{
		if ( color == null )
		{
			throw new IllegalArgumentException( "clrBorder  == null" );
		}
		borderColor = color;
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of BorderPanel
	 * @param border the insets of the object
	 * @param color  the color of the border
	 */
	public BorderPanel( Insets border, Color color )
	{
		// The constructor throws the same IllegalArgumentException as the setters for null
		// arguments.
		setBorderInsets( border );
		setBorderColor( color );
	}

	// -- Graphics methods ------------------------------------------

	/** Provides custom/extended painting for the component */
	public void paint( Graphics g )
	{
		Dimension d = getSize();
		g.setColor( borderColor );
		// Each strip spans the full edge, so the corners are painted twice. For a 100x50 panel
		// with insets of 2, the bottom strip is 100x2 at y = 48.
		g.fillRect( 0, 0, d.width, borderInsets.top );
		g.fillRect( 0, d.height - borderInsets.bottom, d.width, borderInsets.bottom );
		g.fillRect( 0, 0, borderInsets.left, d.height );
		g.fillRect( d.width - borderInsets.right, 0, borderInsets.right, d.height );
	}

} // class BorderPanel
