package bellano.widgets;

import java.awt.Graphics;
import java.awt.Label;

/////////////////////////////////////////////////////////////////////
// class LabelPanel
/////////////////////////////////////////////////////////////////////
public class LabelPanel extends ThemedPanel
{

	// -- fields ----------------------------------------------------

	// -- components --

	/** the label itself */
	protected Label label = new Label();

	// -- properties ------------------------------------------------

	/** assigns a text to the component */
	public void setText( String text )
	{
		label.setText( text );
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of LabelPanel
	 */
	public LabelPanel( String label, int align )
	{
		super();

		// no layout manager: labels are drawn in fixed positions
		setLayout( null );

		// create contained components
		this.label = new Label( label, align );
		add( this.label );
	}

	// -- Visual component methods ----------------------------------

	/**
	 * Sets the x, y, width, and height relative to the parent. Sets the layout
	 * of the panel.
	 */
	public void setBounds( int x, int y, int width, int height )
	{
		// default handling
		super.setBounds( x, y, width, height );

		// update layout
		int first = 5;
		// Leaves 5 pixels on the left, 1 on top and 2 on the right and bottom. For a 100x20 panel,
		// the label is 93x17 at (5,1).
		label.setBounds( first, 1, width - first - 2, height - 3 );
	}

	/** Adds a visual peer for the component. Applies the theme colors not set yet. */
	public void addNotify()
	{
		// default handling
		super.addNotify();

		// update color data
		Theme theme = getTheme();
		// Only colours the caller has not set explicitly are taken from the theme.
		if ( !hasBackground() )
		{
			setBackground( theme.control );
		}
		if ( !hasForeground() )
		{
			setForeground( theme.controlText );
		}
	}

	// -- Graphics methods ------------------------------------------

	/**
	 * Callback method to paint the component.
	 */
	public void paint( Graphics g )
	{
		// Only the border is drawn here; the label child paints its own text.
		paintBackground( g );
	}

	/**
	 * Called if the system request an incremental update.
	 */
	public void update( Graphics g )
	{
		// Skips the default clearing step, so only the border is redrawn.
		paint( g );
	}

	// -- private ---------------------------------------------------

	private void paintBackground( Graphics g )
	{
		// cache graphic properties
		Theme theme = getTheme();
		BorderPainter.drawBorder( g, 0, 0, getSize().width, getSize().height,
									theme.controlLightHighlight,
									theme.controlShadow );
	}

} // class LabelPanel
