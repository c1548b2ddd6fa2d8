package bellano.widgets;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/////////////////////////////////////////////////////////////////////
// inner class DividerListener
/////////////////////////////////////////////////////////////////////
class DividerListener extends ComponentAdapter
{

	// -- fields ----------------------------------------------------

	private SplitPanel splitPane;

	// -- ComponentListener -----------------------------------------

	/**
	 * Responds if the divider is moved.
	 * Resizes the two parts of the panel.
	 * @param e a ComponentEvent object
	 */
	public void componentMoved( ComponentEvent e )
	{
		// it is sufficient to save the new position
		if ( splitPane.orientation == 2 )
		{
			// The location is read straight from the divider, so minPosition and trailingMargin
			// are not applied to a moved divider.
			splitPane.dividerPosition = splitPane.divider.getLocation().x;
		}
		else
		{
			splitPane.dividerPosition = splitPane.divider.getLocation().y;
		}

		// the setSize() method will update the layout
		splitPane.setSize( splitPane.getSize() );
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of event listener and saves the panel reference.
	 * @param pane a SplitPanel object reference
	 */
	DividerListener( SplitPanel pane )
	{
		// Holds the split panel whose fields every move event updates; it must not be null.
		splitPane = pane;
	}

} // class DividerListener
