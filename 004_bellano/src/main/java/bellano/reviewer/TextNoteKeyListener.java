/*
 * Cancels the text note tool when Escape is pressed; other keys are left to the component.
 */
package bellano.reviewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TextNoteKeyListener extends KeyAdapter
{
	private final TextNoteTool tool;

	public void keyPressed(KeyEvent e)
	{
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
		{
			tool.cancel();
		}
	}

    TextNoteKeyListener( TextNoteTool tool )
	{
		this.tool = tool;
	}
}
