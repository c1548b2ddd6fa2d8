package bellano.widgets;

/**
 * A text entry.
 *
 */
public class TextItem
{
    // Ctor
    // ---------------------------------------------------------------------------------------------
    /**
     * Constructor.
     *
     * @param   text    the text of this entry
     */
    public TextItem(String text)
    {
        // The text is never null, so equals can call text.equals without a check.
        setText(text);
    }


    // Properties
    // ---------------------------------------------------------------------------------------------
    /**
     * Text of the entry.
     */
    protected String text;

    /**
     * Returns with the entry's name.
     *
     * @see #setText
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the entry's name.
     *
     * @see #getText
     * @see #text
     */
    public void setText(String text)
    {
        if (text == null)
            throw new IllegalArgumentException("text == null");

        this.text = text;
    }


    // Operations
    // ---------------------------------------------------------------------------------------------
    /**
     * Compares the entity to another object.
     * Returns with true if the other is a text item and contains the same text string.
     */
    public boolean equals(Object obj)
    {
        // Equality depends only on the text and is case-sensitive; an instance of a subclass with
        // the same text counts as equal.
        if (obj instanceof TextItem)
            return text.equals(((TextItem)obj).text);
        else
            return false;
    }

    /**
     * Returns with a hash code consistent with equals.
     */
    public int hashCode()
    {
        return text.hashCode();
    }
}
