package bellano.widgets;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;

/////////////////////////////////////////////////////////////////////
// class ScrollablePanel
/////////////////////////////////////////////////////////////////////
public abstract class ScrollablePanel extends ThemedPanel
{


	// -- constants -------------------------------------------------

	protected static int barHeight	= 16;
	/**
	 * Bar thickness in pixels. The horizontal bar uses barHeight and the vertical bar uses
	 * barWidth, and each is taken off the inner area only while its flag bit is set.
	 */
	protected static int barWidth	= 16;
	/**
	 * Bevel width in pixels, removed from every side when flag 4 is set. For example, a 200x100
	 * local area shrinks to 196x96.
	 */
	protected static int inset		= 2;

	// -- fields ----------------------------------------------------

	/**
	 * flags marking which parts of the visual appearance are enabled:
	 * 1 horizontal scroll bar, 2 vertical scroll bar, 4 bevel border
	 */
	protected int flags;

	// -- components --

	/** horizontal scroll bar */
	protected Scrollbar horizontalBar	= new Scrollbar( Scrollbar.HORIZONTAL, 0, 0,	0, 0 );
	/** vertical scroll bar */
	protected Scrollbar verticalBar		= new Scrollbar( Scrollbar.VERTICAL, 0, 0, 0, 0 );

	// -- cursors --

	/** cursor to show where the mouse is hit */
	protected Cursor hotCursor = new Cursor( Cursor.DEFAULT_CURSOR );

	// -- private --

	private ScrollListener scrollListener = new ScrollListener( this );
	/**
	 * Registered as a container listener, so every child added later, including the scroll bars,
	 * also gets it as a mouse listener.
	 */
	private CursorListener cursorListener = new CursorListener( this );

	// -- properties ------------------------------------------------

	/**
     * Gets a collection of flags specifying the visual appearance of the
     * component. If any bit is zero, the corresponding visual effect is disabled.
     * @return indication of the appearance
     */
	public int getFlags()
	{
		return flags;
	}

	/**
     * Sets a collection of flags specifying the visual appearance of the
     * component. If any bit is zero, the corresponding visual effect is disabled.
     * @param s indication of the appearance
     */
	public void setFlags( int s )
	{
		// An unchanged value returns early, so there is no relayout or repaint.
		if ( flags != s )
		{
			// save
			flags = s;

			// update
			horizontalBar.setVisible( ( s & 1 ) == 1 );
			verticalBar.setVisible( ( s & 2 ) == 2 );
			// Re-applying the current size runs setBounds again, which places the bars for the new
			// flags.
			setSize( getSize() );

			if ( isVisible() )
			{
				repaint();
			}
		}
	}

	// -- constructors / destructor ---------------------------------

    /**
     * Creates a new instance of ScrollablePanel
     */
	public ScrollablePanel()
	{
		// Must be registered before the bars are added, so componentAdded also fires for them.
		addContainerListener( cursorListener );

		// add scroll bars as components
		add( horizontalBar );
		add( verticalBar );

		// hidden until enabled by the flags
		horizontalBar.setVisible( false );
		// The bars are built with a zero range; subclasses set the values.
		verticalBar.setVisible( false );
	}

	// -- Visual component methods ----------------------------------

	/**
	 * Sets the visibility of the panel. Makes components invisible if their
	 * corresponding flags are disabled.
	 * @param b true if visible
	 */
	public void setVisible( boolean b )
	{
		super.setVisible( b );
		if ( b )
		{
			Component comp = null;
			// Showing the panel must not reveal a bar whose flag bit is clear.
			for ( int i = 0; i < getComponentCount(); i++ )
			{
				comp = getComponent( i );
				if ( comp == horizontalBar )
				{
					comp.setVisible( ( flags & 1 ) == 1 );
				}
				else if ( comp == verticalBar )
				{
					comp.setVisible( ( flags & 2 ) == 2 );
				}
			}
		}
	}

	/**
	 * Sets the x, y, width, and height relative to the parent.
	 * Recalculates the scroll bars position.
	 */
	public void setBounds( int x, int y, int width, int height )
	{
		super.setBounds( x, y, width, height );

		// calculate bars position
		Rectangle rect = getContentBounds();
		// Example: 196x96 content with both bars gives a 180x16 horizontal bar and a 16x80
		// vertical bar. This leaves a 16x16 corner, which paintFrame fills.
		horizontalBar.setBounds( rect.x, rect.y + rect.height - barHeight, rect.width - ( ( flags & 2 ) == 2 ? barWidth : 0 ), barHeight );
		verticalBar.setBounds( rect.x + rect.width - barWidth, rect.y, barWidth, rect.height - ( ( flags & 1 ) == 1 ? barHeight : 0 ) );
	}

	/**
	 * Gets the cursor visible when mouse hits insides of the panel.
	 * @return the cursor to use when the mouse is inside the panel
	 */
	public Cursor getHotCursor()
	{
		return hotCursor;
	}

	/**
	 * Sets the cursor visible when mouse hits insides of the panel.
	 * @param cursor the cursor to use when the mouse is inside the panel
	 */
	public synchronized void setHotCursor( Cursor cursor )
	{
		hotCursor = cursor;
	}

	/**
	 * Adds a visual peer for the canvas.
	 * Default behaviour is extended with an event bridge activation.
	 */
	public void addNotify()
	{
		// default handling
		super.addNotify();

		// update background colors as per current theme
		Theme theme = getTheme();
		// The theme colours are applied once the peer exists; paint applies them again so later
		// theme changes show.
		horizontalBar.setBackground( theme.scrollbar );
		verticalBar.setBackground( theme.scrollbar );

		// register listeners
		enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK );
		// enableEvents lets processMouseMotionEvent receive motion events without a registered
		// listener.
		horizontalBar.addAdjustmentListener( scrollListener );
		verticalBar.addAdjustmentListener( scrollListener );
	}

	/**
	 * Removes the visual peer of the canvas.
	 * Default behaviour is extended with an event bridge deactivation.
	 */
	public void removeNotify()
	{
		// default handling
		super.removeNotify();

		// unregister listeners
		disableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK );
		// Paired with addNotify, so re-adding the panel never leaves two adjustment listeners on a
		// bar.
		horizontalBar.removeAdjustmentListener( scrollListener );
		verticalBar.removeAdjustmentListener( scrollListener );
	}

	/**
	 * Paints the bevel border
	 * @param g a graphics context
	 */
	public void paint( Graphics g )
	{
		// update background colors as per current theme
		Theme theme = getTheme();
		horizontalBar.setBackground( theme.scrollbar );
		verticalBar.setBackground( theme.scrollbar );

		paintFrame( g );
	}

	// -- Layout methods --------------------------------------------

	/**
	 * Gets the bounds for the content area.
	 * @return current bounds for the content area
	 */
	public Rectangle getContentBounds()
	{
		// get default
		Rectangle rect = getLocalBounds();

		// Unlike getInnerRect, this area still includes the space taken by the scroll bars.
		if ( ( flags & 4 ) == 4 )
		{
			rect.grow( -inset, -inset );
		}
		return rect;
	}

	/**
	 * Gets the bounds for the content area without the scroll bars.
	 * @return current bounds for the inner area
	 */
	public Rectangle getInnerRect()
	{
		// get default
		Rectangle rect = getLocalBounds();

		if ( ( flags & 4 ) == 4 )
		{
			rect.grow( -inset, -inset );
		}
		if ( ( flags & 1 ) == 1 )
		{
			rect.height -= barHeight;
		}
		if ( ( flags & 2 ) == 2 )
		{
			rect.width -= barWidth;
		}
		return rect;
	}

	/**
	 * Callback method to paint the bevel border and the corner
	 * between the scroll bars.
	 * @param g a graphics context
	 */
	protected void paintFrame( Graphics g )
	{
		if ( ( flags & 4 ) == 4 )
		{
			Theme theme = getTheme();
			BorderPainter.drawBevel( g, getLocalBounds(),
										theme.controlLightHighlight,
										theme.controlHighlight,
										theme.controlShadow,
										theme.controlDarkShadow );

			// fill up empty space (if any)
			if (    ( flags & 1 ) == 1
			     && ( flags & 2 ) == 2 )
			{
				Rectangle inner = getInnerRect();
				g.setColor( theme.control );
				// Fills the corner right of the horizontal bar and below the vertical bar. Inner
				// 180x80 at (2,2) gives a 16x16 square at (182,82). This is only drawn when the
				// bevel flag is set.
				g.fillRect( inner.x + inner.width, inner.y + inner.height, barWidth, barHeight );
			}
		}
	}

	// -- Event callbacks -------------------------------------------

	/** callback for a horizontal scroll move */
	protected abstract void onHorizontalScroll();

	/** callback for a vertical scroll move */
	protected abstract void onVerticalScroll();

	// -- Metrics ---------------------------------------------------

	/**
	 * Gets the height of the font used on the panel.
	 * @return a height in pixels
	 */
	protected int getFontHeight()
	{
		return super.getFontHeight();
	}

	// -- Event propagation -----------------------------------------

	/**
	 * Processes a mouse motion event.
	 * @param e an mouse event
	 */
	protected void processMouseMotionEvent( MouseEvent e )
	{
		// The hot cursor applies only over the inner area and only for events whose source is the
		// panel itself, not a child.
		if (    getInnerRect().contains( e.getPoint() )
		     && e.getSource() == this
		     && hotCursor != null )
		{
			if ( getCursor() != hotCursor )
			{
				setCursor( hotCursor );
			}
		}
		else
		{
			// The type is compared, so a reset happens only when some other shape is set.
			if ( getCursor().getType() != Cursor.DEFAULT_CURSOR )
			{
				setCursor( Cursor.getDefaultCursor() );
			}
		}

		// default handling
		super.processMouseMotionEvent( e );
	}

} // class ScrollablePanel
