/*
 * Enables toolbar buttons 8 and 9 only while the undo manager has undo or redo steps, reading both
 * counts again on every change notification.
 */
package bellano.reviewer;

import bellano.history.ChangeListener;

class StateUpdater implements ChangeListener
{
	private ReviewerPanel host;
	
	public void changed ()
	{
		host.mainToolbar.setButtonEnabled (8, host.undoManager.getUndoCount () > 0);
		host.mainToolbar.setButtonEnabled (9, host.undoManager.getRedoCount () > 0);
	}

	StateUpdater (ReviewerPanel host)
	{ this.host = host;}
}
