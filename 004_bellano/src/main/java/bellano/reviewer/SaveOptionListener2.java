/*
 * Opens the panel's save drawing dialog with option 2 each time its action fires.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveOptionListener2 implements ActionListener
{
	private final ReviewerPanel reviewer;

	public void actionPerformed(ActionEvent e)
	{
		reviewer.saveDrawingDialog( 2 );
	}

    SaveOptionListener2( ReviewerPanel reviewer )
	{
		this.reviewer = reviewer;
	}
}
