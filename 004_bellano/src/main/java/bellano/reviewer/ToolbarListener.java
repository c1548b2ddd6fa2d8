package bellano.reviewer;

import bellano.tree.event.TreeListenerAdapter;
import bellano.widgets.ToolbarButton;

/**
 * Respond to button press events
 */
class ToolbarListener extends TreeListenerAdapter
{
	/**
	 * The panel this operation is associated with
	 */
	private MailPanel panel;

	/**
	 * Create the toolbar listener
	 *
	 *@param  panel            mail panel that owns the toolbar
	 */
	ToolbarListener(MailPanel panel)
	{
		this.panel = panel;
	}


	/**
	 * Respond to button presses
	 *
	 *@param  button  toolbar button that generated the event
	 */
	public void nodeSelected(ToolbarButton button)
	{
		// Ids match those given in MailPanel.buildToolbar; any other id is ignored.
		switch (button.getId())
		{
			case 0:
				panel.sendMail();
				break;
			case 2:
				panel.chooseAttachment();
				break;
			case 1:
				panel.removeSelectedAttachments();
				break;
			case 3:
				// The settings panel follows the button's checked state, so the button toggles
				// it.
				panel.setSettingsVisible(button.isChecked());
				break;
		}
	}
}
