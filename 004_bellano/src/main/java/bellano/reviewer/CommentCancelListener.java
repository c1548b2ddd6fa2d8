/*
 * Lets a bound action abandon the comment being entered by calling the tool's cancel.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommentCancelListener implements ActionListener
{
	private final CommentTool tool;

	public void actionPerformed(ActionEvent e)
	{
		tool.cancel();
	}

    CommentCancelListener( CommentTool tool )
	{
		this.tool = tool;
	}
}
