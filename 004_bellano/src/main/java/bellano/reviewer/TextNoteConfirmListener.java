/*
 * Finishes the pending text note. The editor's text, the selected colour and the selected font are
 * copied onto the note, the note is sized to fit, and the editor is hidden.
 */
package bellano.reviewer;

import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextNoteConfirmListener implements ActionListener {
	private final TextNoteTool tool;

	public void actionPerformed( ActionEvent e )
	{
		if( tool.note != null )
		{
			tool.note.setText( ( ( TextArea ) tool.editorPanel.getComponent( 0 ) ).getText() );
			String s = tool.note.getText().trim();
			tool.note.setHighlightColor( tool.viewer.propertiesPanel.getSelectedColor() );
			tool.note.setOutlineColor( tool.viewer.propertiesPanel.getSelectedColor() );
			tool.note.setRenderFont( tool.viewer.propertiesPanel.getSelectedFont() );
			tool.note.fitBounds();
			tool.editorPanel.setVisible( false );
			tool.editorPanel.setBounds( -1, -1, 0, 0 );
			// A note whose text is blank after trimming is dropped: note is cleared without being
			// added to the model.
			if( s.length() > 0 )
			{
				tool.getView().getModel().addShape( tool.note );
				tool.getView().refreshBuffer();
			}
			tool.note = null;
		}
	}

    TextNoteConfirmListener( TextNoteTool tool )
	{
		this.tool = tool;
	}
}
