package bellano.widgets;

import java.util.Vector;

/**
 * The data object of a tree widget.
 *
 * @see		bellano.widgets.TreeView
 */
public class TreeElement
{
    /**
     * Blank constructor.
     */
    public TreeElement()
    {}

    /**
     * Constructor.
     *
     * @param title			The title of the element.
     * @param imageIndex	The index of the image shown beside the title; must not be negative.
     * @param data			User data.
     */
    public TreeElement(String title, int imageIndex, Object data)
    {
        // These go through the setters, so a null title or a negative index throws here; the blank
        // constructor leaves the title "" and the index 0.
        setTitle(title);
        setImageIndex(imageIndex);
        setData(data);
    }

    /**
     * The title of the tree element.
     *
     * @see	#setTitle
     * @see	#getTitle
     */
    protected String title = "";

    /**
     * User data.
     *
     * @see	#setData
     * @see	#getData
     */
    protected Object data;

    /**
     * The index in the loaded bitmap set that will be displayed beside of the title.
     *
     * @see	#setImageIndex
     * @see	#getImageIndex
     */
    protected int imageIndex;

    /**
     * The depth of the tree element.
     *
     * @see	#setDepth
     * @see	#getDepth
     */
    protected int depth;

    /**
     * The parent {@link TreeElement TreeElement}.
     */
    protected TreeElement parent;

    /**
     * The action link of the element.
     *
     * @see #setAction
     * @see #getAction
     */
    protected TreeView action;

    /**
     * Returns with the title of the element.
     *
     * @see	#setTitle
     */
    public String getTitle()
    {
        return this.title;
    }

    /**
     * Sets the title of the element.
     *
     * @see	#getTitle
     */
    public void setTitle(String title)
    {
        // The title is never null, so toString and callers can use it without a check.
        if (title == null)
            throw new IllegalArgumentException("title == null");

        this.title = title;
    }

    /**
     * get the user data
     *
     * @see	#setData
     */
    public Object getData()
    {
        return this.data;
    }

    /**
     * set the user data
     *
     * @see	#getData
     */
    public void setData(Object data)
    {
        this.data = data;
    }

    /**
     * returns the depth of the tree element
     *
     * @see	#setDepth
     */
    public int getDepth()
    {
        return this.depth;
    }

    /**
     * set the depth of the tree element
     *
     * @see	#getDepth
     */
    public void setDepth(int depth)
    {
        // Depth is only stored; nothing here keeps it consistent with the parent chain.
        this.depth = depth;
    }

    /**
     * returns the parent element
     *
     * @see	#setParent
     */
    public TreeElement getParent()
    {
        return parent;
    }

    /**
     * set the parent element
     *
     * @see	#getParent
     */
    public void setParent(TreeElement parent)
    {
        // Setting the parent does not update depth.
        this.parent = parent;
    }

    /**
     * sets new action links.
     *
     * @see	bellano.widgets.TreeView
     * @see	#getAction
     */
    public void setAction(TreeView action)
    {
        this.action = action;
    }

    /**
     * Get the actual action link.
     *
     * @see	bellano.widgets.TreeView
     * @see	#setAction
     */
    public TreeView getAction()
    {
        return this.action;
    }

    /**
     * Get the actual image index.
     *
     * @see	#setImageIndex
     */
    public int getImageIndex()
    {
        return imageIndex;
    }

    /**
     * Sets the new image index.
     *
     * @see	#getImageIndex
     */
    public void setImageIndex(int index)
    {
        // Only negative values are rejected; no upper bound against the image set is checked here.
        if (index < 0)
            throw new IllegalArgumentException("Invalid image index.");

        imageIndex = index;
    }

    /**
     * Will be called if the actual tree element collapsed on the tree view.
     */
    public void onCollapse()
    {
    }

    /**
     * Will be called if the actual tree element expanded on the tree view.
     */
    public void onExpand()
    {
    }

    /**
     * is the element expanded
     */
    public boolean isExpanded()
    {
        // Default is true; TreeBranch overrides this with its expanded state.
        return true;
    }

    /**
     * may the element be selected
     */
    public boolean isSelectable()
    {
        return true;
    }

    /**
     * whether the element is a folder
     */
    public boolean isFolder()
    {
        // Default is false; a subclass answers true for folder elements.
        return false;
    }

    /**
     * the actual element is marked
     */
    protected boolean marked;

    /**
     * mark the item
     */
    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    /**
     * returns whether an item is marked
     */
    public boolean isMarked()
    {
        return marked;
    }

    /**
     * If this element is marked, the mark is cleared and the element
     * is returned, otherwise <CODE>null</CODE> is returned.
     *
     * @return	<CODE>null</CODE> or this element if it was marked.
     */
    public TreeElement takeMarked()
    {
        // The mark is read and cleared in one step, so a second call returns null until
        // setMarked(true) is called again.
        if (this.marked)
        {
            marked = false;
            return this;
        }
        else
            return null;
    }

    /**
     * Return with a result string.
     *
     * @return	information about the actual element
     */
    public String toString()
    {
        // Produces, for example, [TreeElement Title = "Docs"].
        return new StringBuffer("[TreeElement Title = \"")
        .append(title).append("\"]").toString();
    }

    /**
     * Return with a vector that contains only this element.
     */
    public Vector toVector()
    {
        // A new one-element Vector is made on each call; changing it does not affect this element.
        Vector vector = new Vector(1);
        vector.addElement(this);
        return vector;
    }
}
