package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listen for changes in the list selection model
 */
class SelectionListener implements ItemListener
{
	/**
	 * The panel this operation is associated with
	 */
	private MailPanel panel;


	/**
	 * Create the item listener
	 *
	 *@param  panel  mail panel receives event
	 */
	SelectionListener(MailPanel panel)
	{
		this.panel = panel;
	}


	/**
	 * Should the remove attachment button be enabled?
	 *
	 *@param  event  selection event object
	 */
	public void itemStateChanged(ItemEvent event)
	{
		// Remove is enabled only while at least one attachment is selected; the check avoids
		// redundant updates.
		int[] selected = panel.mailForm.getItemList().getSelectedIndexes();
		boolean enabled = ((selected != null) && (selected.length > 0));

		if (panel.toolbar.isButtonEnabled(1) != enabled)
		{
			panel.toolbar.setButtonEnabled(1, enabled);
		}
	}
}
