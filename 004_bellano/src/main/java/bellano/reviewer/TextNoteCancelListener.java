/*
 * Abandons the text note being edited by calling the tool's cancel when its action fires.
 */
package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextNoteCancelListener implements ActionListener
{
	private final TextNoteTool tool;

	public void actionPerformed(ActionEvent e)
	{
		tool.cancel();
	}

    TextNoteCancelListener( TextNoteTool tool )
	{
		this.tool = tool;
	}
}
