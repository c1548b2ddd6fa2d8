/*
 * Replays view history: undo applies an operation's old view and redo its new one. ViewChange
 * steps go to the drawing view by area; every other operation is cast to PanUndo and applied to
 * the page view by rectangle.
 */
package bellano.reviewer;

import bellano.history.Operation;

class HistoryListener implements bellano.history.HistoryListener
{
	private ReviewerPanel reviewer;

	public void undo( Operation undo )
	{
		if( undo instanceof ViewChange )
		{
			reviewer.drawingView.zoomToArea( ((ViewChange)undo).getOldView() );
			reviewer.drawingView.redraw();
		}
		else
		{
			reviewer.pageView.zoomToRect( ((PanUndo)undo).getOldView() );
			reviewer.pageView.repaint();
		}
	}

	public void redo( Operation redo )
	{
		if( redo instanceof ViewChange )
		{
			reviewer.drawingView.zoomToArea( ((ViewChange)redo).getNewView() );
			reviewer.drawingView.redraw();
		}
		else
		{
			reviewer.pageView.zoomToRect( ((PanUndo)redo).getNewView() );
			reviewer.pageView.repaint();
		}
	}

	HistoryListener( ReviewerPanel referencepanel )
	{
		reviewer = referencepanel;
		reviewer = referencepanel;
	}
}
