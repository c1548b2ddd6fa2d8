package bellano.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

/**
 * A simple message box component.
 */
public class MessageBox extends BorderPanel
{
    /**
     * The message lines panel.
     */
    protected TextLinesPanel linesPanel;

    /**
     * Creates the actual message.
     *
     * @param   message     the message to display
     * @param   font        the message font
     */
    public MessageBox(String message, Font font)
    {
        // One-pixel black border insets on every side; setText adds them around the lines panel.
        super(new Insets(1,1,1,1), Color.black);

        // The font is set first, so the text lines measure themselves with it.
        setFont(font);

        linesPanel = new TextLinesPanel();
        add(linesPanel);

        setText(message);
    }


    // Public interface
    // ---------------------------------------------------------------------------------------------
    /**
     * Sets the message text.
     *
     * @param   text    the new message
     */
    public void setText(String text)
    {
        Dimension size;

        // A null message shows as an empty box instead of failing.
        if (text == null)
            text = "";

        linesPanel.setText(text);

        size = linesPanel.getPreferredSize();
        // The box fits the text plus the border; 120 x 30 of text gives a 122 x 32 box.
        setSize(size.width + borderInsets.left + borderInsets.right,
            size.height + borderInsets.top + borderInsets.bottom);

        linesPanel.setBounds(borderInsets.left, borderInsets.top, size.width, size.height);
        linesPanel.validate();
    }
}
