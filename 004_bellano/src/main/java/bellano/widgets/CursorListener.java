package bellano.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/////////////////////////////////////////////////////////////////////
// inner class CursorListener
/////////////////////////////////////////////////////////////////////
class CursorListener extends MouseAdapter implements ContainerListener
{

	// -- fields ----------------------------------------------------

	private ScrollablePanel panel;

	// -- MouseListener ---------------------------------------------

	/**
	 * Responds if a mouse pointer enters a child component.
	 * Resets the cursor to the default shape of the panel.
	 * @param e a MouseEvent object
	 */
	public void mouseEntered( MouseEvent  e )
	{
		// Entering any child, such as a scroll bar, drops the hot cursor, because the panel's own
		// motion events stop while the pointer is over a child.
		if ( panel.getCursor().getType() != Cursor.DEFAULT_CURSOR )
		{
			panel.setCursor( Cursor.getDefaultCursor() );
		}
	}

	// -- ContainerListener -----------------------------------------

	/**
	 * Registers this as mouse listener of all added components.
	 * This way mouseEnter events will never get ignored.
	 * @param e a ContainerEvent object
	 */
	public void componentAdded( ContainerEvent e )
	{
		Component c = e.getChild();
		// Only descendants present at this moment are covered. Children added later to a nested
		// container get no listener, since only the panel's container events are watched.
		if ( c instanceof Container )
		{
			addListenersRecursive( (Container)c );
		}
		c.addMouseListener( this );
	}

	/**
	 * Unregisters this as mouse listener of a removed component
	 * @param e a ContainerEvent object
	 */
	public void componentRemoved( ContainerEvent e )
	{
		Component c = e.getChild();
		if ( c instanceof Container )
		{
			removeListenersRecursive( (Container)c );
		}
		// Removal walks the same subtree as componentAdded, so the listener is taken off
		// everything it was put on.
		c.removeMouseListener( this );
	}

	// -- private ---------------------------------------------------

	/**
	 * Adds this as mouse listener
	 * @param c a container component
	 */
	private final void addListenersRecursive( Container c )
	{
		Component[] comps;
		int i;

		// An empty container yields a zero-length array, and the loop then does nothing.
		comps = c.getComponents();
		if ( comps != null )
		{
			for( i = 0; i < comps.length; i++ )
			{
				if( comps[i] instanceof Container )
				{
					addListenersRecursive( (Container)comps[i] );
				}
				comps[i].addMouseListener( this );
			}
		}
	}

	/**
	 * Removes this from the mouse listeners
	 * @param c a container component
	 */
	private final void removeListenersRecursive( Container c )
	{
		Component[] comps;
		int i;

		comps = c.getComponents();
		if ( comps != null )
		{
			for( i = 0; i < comps.length; i++ )
			{
				if( comps[i] instanceof Container )
				{
					removeListenersRecursive( (Container)comps[i] );
				}
				comps[i].removeMouseListener( this );
			}
		}
	}

	// -- constructors / destructor ---------------------------------

	/**
	 * Creates a new instance of event listener and saves the panel reference.
	 * @param panel a ScrollablePanel object reference
	 */
	CursorListener( ScrollablePanel panel )
	{
		this.panel = panel;
	}

} // class CursorListener
