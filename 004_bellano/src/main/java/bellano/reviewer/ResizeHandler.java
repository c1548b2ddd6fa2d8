package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Divider drag operations
 */
class ResizeHandler extends ComponentAdapter
{
	/**
	 * The panel this operation is associated with
	 */
	private MailPanel panel;


	/**
	 * Create the divider handler
	 *
	 *@param  panel  mail panel that owns the divider
	 */
	ResizeHandler(MailPanel panel)
	{
		this.panel = panel;
	}


	/**
	 * Move the SMTP panel along with the divider
	 *
	 *@param  event  resize event object
	 */
	public void componentMoved(ComponentEvent event)
	{
		// Resizing to the current size reruns MailPanel.setBounds, laying out both sides around
		// the divider's new position.
		panel.setSize(panel.getSize());
	}
}
