package bellano.widgets;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/////////////////////////////////////////////////////////////////////
// inner class ScrollListener
/////////////////////////////////////////////////////////////////////
class ScrollListener implements AdjustmentListener
{

	// -- fields ----------------------------------------------------

	private ScrollablePanel panel;

	// -- AdjustmentListener ----------------------------------------

	/**
	 * Responds if a scroll bar is moved.
	 * @param e an adjustment event
	 */
	public void adjustmentValueChanged( AdjustmentEvent e )
	{
		// Both checks run independently, so each bar triggers only its own callback.
		if ( e.getSource() == panel.horizontalBar )
		{
			panel.onHorizontalScroll();
		}
		if ( e.getSource() == panel.verticalBar )
		{
			panel.onVerticalScroll();
		}
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of event listener and saves the panel reference.
	 * @param panel a ScrollablePanel object reference
	 */
	ScrollListener( ScrollablePanel panel )
	{
		// The panel is dereferenced on every event, so it must not be null.
		this.panel = panel;
	}

} // class ScrollListener
