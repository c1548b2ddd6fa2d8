package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the cancel button on SendingPanel.
 * Stops the sending thread and dismisses the panel.
 */


 
class SendCancelListener implements ActionListener
{
	private SendingPanel panel;

	public void actionPerformed( ActionEvent e )
	{
		// panel.thread must be non-null. The thread is stopped and interrupted before the panel is
		// dismissed.
		panel.thread.stop();
		panel.thread.interrupt();
	
		panel.dismiss();
	}

	protected SendCancelListener( SendingPanel p )
	{
		super();
		panel = p;
	}
}
