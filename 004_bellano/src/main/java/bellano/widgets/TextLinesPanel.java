package bellano.widgets;

import bellano.util.StringSplitter;

import java.awt.GridLayout;
import java.awt.Panel;

/**
 * A panel container for showing more than one lines 
 */
class TextLinesPanel extends Panel
{
    // Operations
    // ---------------------------------------------------------------------------------------------
    /**
     * Creates lines from the text
     *
     * @param   text    the text to use
     *
     * @see bellano.util.StringSplitter
     * @see bellano.widgets.TextLine
     */
    public void setText(String text)
    {
        String[] lines;
        TextLine line;

        lines = StringSplitter.split(text, '\n');
        // The old lines are replaced, and each line gets one row of a single-column grid.
        removeAll();
        setLayout(new GridLayout(lines.length, 1));

        for (int i = 0; i < lines.length; i++)
        {
            line = new TextLine(lines[i]);
            add(line);
            // The line is added before it is sized, so it measures with the container's font.
            line.setSize(line.getPreferredSize());
        }
    }
}
