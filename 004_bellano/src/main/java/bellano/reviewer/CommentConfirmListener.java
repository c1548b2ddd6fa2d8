/*
 * Commits the pending comment annotation when its action fires. The typed text and selected colour
 * go onto the annotation and its marker, and the editor panel is hidden. The annotation is then
 * added to the page view's model and the buffer is refreshed.
 */
package bellano.reviewer;

import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommentConfirmListener implements ActionListener
{
	private final CommentTool tool;

	public void actionPerformed( ActionEvent e )
	{
        // With no pending annotation nothing happens, so a repeated confirm cannot add the same
        // annotation twice.
        if( tool.annotation != null )
        {
            tool.annotation.getMarker().setText(
                ( (TextArea)tool.commentPanel.getComponent(0) ).getText() );
            tool.annotation.setHighlightColor(
                tool.host.propertiesPanel.getSelectedColor() );
            tool.annotation.getMarker().setOutlineColor(
                tool.host.propertiesPanel.getSelectedColor() );
            tool.annotation.updateLayout();

            tool.commentPanel.setVisible( false );
            tool.commentPanel.setBounds( -1, -1, 0, 0 );

            tool.getPageView().getModel().addShape( tool.annotation );
            tool.getPageView().refreshBuffer();

            tool.annotation = null;
            tool.step = -1;
        }

	}

    CommentConfirmListener( CommentTool tool )
	{
		this.tool = tool;
	}
}
