package bellano.tree.event;

import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;

import java.util.EventObject;

/**
 * This event is used when a <code>TreeElementListener</code> interface method
 * fires.
 *
 * @see TreeElementListener
 */
public class TreeElementEvent extends EventObject {
    /**
     * Creates a new <code>TreeElementEvent</code> object for the specified
     * <code>treeView</code> with the specified <code>row</code>,
     * <code>treeElement</code> at the 0 part.
     *
     * @param treeView the <code>TreeView</code> of this event
     * @param row the row of the tree element (not stored)
     * @param treeElement the affected tree element
     * @exception java.lang.IllegalArgumentException if <code>treeView</code> or
     *            <code>treeElement</code> are <code>null</code>, or the
     *            specified part is not valid
     */
    public TreeElementEvent(TreeView treeView, int row,
                            TreeElement treeElement) throws IllegalArgumentException {
        this(treeView, row, treeElement, 0);
    }

    /**
     * Creates a new <code>TreeElementEvent</code> object for the specified
     * <code>treeView</code> with the specified <code>row</code>,
     * <code>treeElement</code> and <code>part</code>.
     *
     * @param treeView the <code>TreeView</code> of this event
     * @param row the row of the tree element (not stored)
     * @param treeElement the affected tree element
     * @param part the part of the element
     * @exception java.lang.IllegalArgumentException if <code>treeView</code> or
     *            <code>treeElement</code> are <code>null</code>, or the
     *            specified part is not valid
     */
    public TreeElementEvent(TreeView treeView, int row,
                            TreeElement treeElement, int part) throws IllegalArgumentException {
        this(treeView, row, treeElement, part, 16);
    }

    /**
     * Only treeView, treeElement and part are validated here; row and selectOption take no part in
     * the checks.
     */
    public TreeElementEvent(TreeView treeView, int row,
                            TreeElement treeElement, int part, int selectOption)
            throws IllegalArgumentException {
        // EventObject throws IllegalArgumentException for a null source, and that covers the null
        // check on treeView stated in the doc comment.
        super(treeView);

        // The element is checked before the part, so when both are invalid the message is
        // "treeElement == null".
        setTreeElement(treeElement);
        checkPart(part);
    }

    /**
     * Returns the affected <code>TreeElement</code> object of this event.
     *
     * @return the affected <code>TreeElement</code> object of this event
     */
    public TreeElement getTreeElement() {
        return treeElement;
    }

    /**
     * Sets the <code>TreeElement</code> object of this event.
     *
     * @param treeElement the new <code>TreeElement</code> object to set
     * @exception java.lang.IllegalArgumentException treeElement == null
     */
    public void setTreeElement(TreeElement treeElement)
            throws IllegalArgumentException {
        // The setter is public, so the same non-null rule also holds after construction.
        if (treeElement == null) {
            throw (new IllegalArgumentException("treeElement == null"));
        }

        this.treeElement = treeElement;
    }

    /**
     * Determines whether the specified <code>part</code> is a valid one.
     *
     * @param part the part to test
     * @exception java.lang.IllegalArgumentException if <code>part</code> is out
     *            of valid part range
     */
    public void checkPart(int part) throws IllegalArgumentException {
        final String message = "Invalid tree element part.";

        // Valid parts are 0 to 3 inclusive. The shorter constructors pass 0.
        if ((part < 0) || (part > 3)) {
            throw (new IllegalArgumentException(message));
        }
    }

    /**
     * Never null once constructed, because both the constructor and the setter reject null.
     */
    protected TreeElement treeElement;
}
