/*
 * Cancels the comment tool when Escape is pressed; the empty branch lets every other key pass
 * untouched.
 */
package bellano.reviewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CommentKeyListener extends KeyAdapter
{
	private final CommentTool tool;

	public void keyPressed(KeyEvent e)
	{
		if( e.getKeyCode() != KeyEvent.VK_ESCAPE );
		else
		{
			tool.cancel();
		}
	}

    CommentKeyListener( CommentTool tool )
	{
		this.tool = tool;
	}
}
