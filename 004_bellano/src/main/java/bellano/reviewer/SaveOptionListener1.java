/*
 * Opens the panel's save drawing dialog with option 1 each time its action fires.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveOptionListener1 implements ActionListener
{
	private final ReviewerPanel reviewer;

	public void actionPerformed(ActionEvent e)
	{
		reviewer.saveDrawingDialog( 1 );
	}

    SaveOptionListener1( ReviewerPanel pReviewer )
	{
		reviewer = pReviewer;
	}
}
