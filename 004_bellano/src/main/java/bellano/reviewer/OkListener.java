/*
 * Dismisses its MessageDialog when OK is pressed and clears MessageDialog.current, holding the
 * same lock the static show and dismiss methods use.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener
{
	private MessageDialog dialog;
	
	public void actionPerformed (ActionEvent evt)
	{
		synchronized (MessageDialog.lock)
		{ 
			dialog.dismiss (); 
			MessageDialog.current = null;
		}
		return;
	}

	protected OkListener (MessageDialog dialog)
	{ this.dialog = dialog; }
}
