package bellano.reviewer;

import bellano.history.ChangeListener;

class StateUpdater implements ChangeListener
{
	private ReviewerPanel host;
	
	/**
	 * Toolbar items 8 and 9 are enabled only while undo and redo counts are nonzero.
	 */
	public void changed ()
	{
		host.mainToolbar.setItemEnabled (8, host.undoManager.getUndoCount () > 0);
		host.mainToolbar.setItemEnabled (9, host.undoManager.getRedoCount () > 0);
	}

	StateUpdater (ReviewerPanel host)
	{ this.host = host;}
}
