/*
 * Opens the panel's save drawing dialog with option 0 each time its action fires.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveOptionListener0 implements ActionListener
{
	private final ReviewerPanel reviewer;

	public void actionPerformed( ActionEvent e )
	{
		reviewer.saveDrawingDialog( 0 );
	}

    SaveOptionListener0( ReviewerPanel pReviewerPanel )
	{
		reviewer = pReviewerPanel;
	}
}
