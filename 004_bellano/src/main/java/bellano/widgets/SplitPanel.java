package bellano.widgets;

import java.awt.Component;

/////////////////////////////////////////////////////////////////////
// class SplitPanel
/////////////////////////////////////////////////////////////////////
public class SplitPanel extends ThemedPanel
{

	// -- fields ----------------------------------------------------

	/** the used orientation: 2 side by side, 1 one above the other */
	protected int orientation	= 2;

	/** the position of the divider of the two parts */
	protected int dividerPosition	= 100;

	/** miminum size of the first part */
	protected int minPosition		= 100;

	/** minimum space left for the second part */
	protected int trailingMargin	= 100;

	/** size of the divider */
	protected int dividerSize		= 5;

	/** the panel that holds the first component */
	protected Component firstComponent;

	/** the panel that holds the second component */
	protected Component secondComponent;

	/** the divider component */
	protected Splitter divider;

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of SplitPanel
	 */
	public SplitPanel( int orientation )
	{
		// 2 places the parts side by side and 1 stacks them. With any other value setBounds lays
		// out nothing, while setDividerPosition treats it like 1.
		this.orientation = orientation;

		divider = new Splitter( orientation );
		divider.addComponentListener( new DividerListener( this ) );
		// Index 0 puts the divider on top of the two parts in z-order.
		add( divider, 0 );
	}

	// -- Visual component methods ----------------------------------

	/**
	 * Sets the new divider location.
	 * @param pos divider position
	 */
	public void setDividerPosition( int pos )
	{
		// Before the panel has a width, any position is stored unchecked and applied at the next
		// setBounds.
		if ( getSize().width == 0 )
		{
			dividerPosition = pos;
		}
		else if ( orientation == 2 )
		{
			// Out-of-range positions are ignored silently. For width 400, pos must be 100 to 294
			// (pos + 5 < 300).
			if ( pos >= minPosition && pos + dividerSize < getSize().width - trailingMargin )
			{
				dividerPosition = pos;
				// Re-applying the size runs setBounds to lay out the parts again.
				setSize( getSize() );
			}
		}
		else
		{
			if ( pos >= minPosition && pos + dividerSize < getSize().height - trailingMargin )
			{
				dividerPosition = pos;
				setSize( getSize() );
			}
		}
	}

	public void setFirstComponent( Component comp )
	{
		// The previous component is removed; passing null just clears the slot.
		if ( firstComponent != null )
		{
			remove( firstComponent );
		}
		firstComponent = comp;
		if ( firstComponent != null )
		{
			add( firstComponent );
		}
	}

	public void setSecondComponent( Component comp )
	{
		if ( secondComponent != null )
		{
			remove( secondComponent );
		}
		secondComponent = comp;
		if ( secondComponent != null )
		{
			add( secondComponent );
		}
	}

	// -- Layout methods --------------------------------------------

	/**
	 * Sets the x, y, width, and height relative to the parent. Sets the layout
	 * of the panel.
	 */
	public void setBounds( int x, int y, int width, int height )
	{
		// default handling
		super.setBounds( x, y, width, height );

		// update layout
		if ( orientation == 2 )
		{
			divider.setBounds( dividerPosition, 0, dividerSize, height );

			if ( firstComponent != null )
			{
				firstComponent.setBounds( 0, 0,
											dividerPosition, height );
			}
			if ( secondComponent != null )
			{
				// The second part takes what is left. For width 400 and position 150, it starts at
				// 155 and is 245 wide.
				secondComponent.setBounds( dividerPosition + dividerSize, 0,
											width - dividerPosition - dividerSize, height );
			}
		}
		else if ( orientation == 1 )
		{
			divider.setBounds( 0, dividerPosition, width, dividerSize );

			if ( firstComponent != null )
			{
				firstComponent.setBounds( 0, 0,
											width, dividerPosition );
			}
			if ( secondComponent != null )
			{
				secondComponent.setBounds( 0, dividerPosition + dividerSize,
											width, height - dividerPosition - dividerSize );
			}
		}
	}

} // class SplitPanel
