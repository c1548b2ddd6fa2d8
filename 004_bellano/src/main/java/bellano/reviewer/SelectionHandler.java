/*
 * Applies check changes from the comment list. The item whose title matches the redline string
 * toggles the ReviewerPanel's redline flag; for a DrawingCanvas it also enables its redline model
 * and refreshes the buffer. Any other item is a page whose Layer visibility follows the check
 * before the view redraws. Overlays are reset in both cases.
 */
package bellano.reviewer;

import bellano.drawing.Layer;
import bellano.redline.DrawingCanvas;
import bellano.widgets.ListItem;
import bellano.tree.event.NodeStateListener;

class SelectionHandler implements NodeStateListener
{
	private CommentListPanel owner;

	public void stateChanged (ListItem item, boolean check)
	{
		// Matching is by the localized title, so a page with that same name is treated as the
		// redline item.
		if (item.getTitle ().equals (DocumentViewer.resourceBundle.getString ("ID-DV-12")))
		{
			((ReviewerPanel)item.getData ()).setRedLineEnabled (item.isChecked ());
			if (owner.model instanceof DrawingCanvas)
			{
				DrawingCanvas model = (DrawingCanvas)owner.model;
				model.getModel ().setEnabled (item.isChecked ());
				model.refreshBuffer ();
			}
		}
		else
		{
			((Layer)item.getData ()).setVisible (check);
			// owner.model must be set before checks can change, or this throws
			// NullPointerException.
			owner.model.redraw ();
		}
		
		owner.model.resetOverlays ();
	}
	
	SelectionHandler (CommentListPanel owner)
	{ this.owner = owner; }
}
