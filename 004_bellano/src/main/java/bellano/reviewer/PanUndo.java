package bellano.reviewer;

import bellano.history.Operation;

import java.awt.Rectangle;

/**
 * Undoable view window move operation
 */
public class PanUndo implements Operation
{
	/**
	 * Spatial coordinates of the view before modification
	 */
	protected Rectangle oldView;
	/**
	 * Spatial coordinates of the view after modification
	 */
	protected Rectangle newView;


	/**
	 * Create the undo object with the required parameters
	 *
	 *@param  oldView  document view bounds before the modification
	 *@param  newView  document view bounds after the modification
	 */
	public PanUndo(Rectangle oldView, Rectangle newView)
	{
		// Both views are required, so equals need not check for null.
		if (oldView == null)
		{
			throw new IllegalArgumentException("oldView == null");
		}

		if (newView == null)
		{
			throw new IllegalArgumentException("newView == null");
		}

		// Stored as given, not copied; later changes by the caller show through.
		this.oldView = oldView;
		this.newView = newView;
	}


	/**
	 * Get the document view before modification
	 *
	 *@return    Previous visible part of document
	 */
	public Rectangle getOldView()
	{
		return oldView;
	}


	/**
	 * Get the document view after modification
	 *
	 *@return    New visible part of document
	 */
	public Rectangle getNewView()
	{
		return newView;
	}


	/**
	 * Compare object with another operation
	 *
	 *@param  object  object to compare
	 *@return         are the objects equal?
	 */
	public boolean equals(Object object)
	{
		// Equal only to a PanUndo whose two views have the same values.
		if (object instanceof PanUndo)
		{
			PanUndo op = (PanUndo) object;

			if (oldView.equals(op.oldView) && newView.equals(op.newView))
			{
				return true;
			}
			return false;
		}

		return false;
	}
}
