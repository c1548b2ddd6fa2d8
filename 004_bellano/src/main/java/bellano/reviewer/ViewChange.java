package bellano.reviewer;

import bellano.drawing.DWFRectangle;
import bellano.history.Operation;

/**
 * An <code>Operation</code> that saves state associated with a particular view change. A
 * view change occurs when the user zooms in or out on the document, or pans the document.
 * This operation serves to encapsulate what a view looks like into a single object so that
 * view changes can be taken advantage of by the history mechanism.
 */
public class ViewChange implements Operation {

	// State
    /**
     * 'From' view rectangle.
     */
    protected DWFRectangle oldView;

    /**
     * 'To' view rectangle.
     */
    protected DWFRectangle newView;

    /**
     * Constructs a <code>ViewChange</code> object and sets its view change.
     */
    public ViewChange(DWFRectangle oldView, DWFRectangle newView) {
        // Both rectangles are required, because equals dereferences them without checking for
        // null.
        if (oldView == null) {
            throw new IllegalArgumentException("oldView == null");
        }

        if (newView == null) {
            throw new IllegalArgumentException("newView == null");
        }

        this.oldView = oldView;
        this.newView = newView;
    }

    // --------------------------------------------------- ViewChange clients

    /**
     * Returns the 'from' rectangle for this view change operation.
     */
    public DWFRectangle getOldView() {
        return oldView;
    }

    /**
     * Returns the 'to' rectangle for this view change operation.
     */
    public DWFRectangle getNewView() {
        return newView;
    }

    /**
     * Two changes are equal only when both their old and new views are equal by
     * DWFRectangle.equals.
     */
    public boolean equals(Object object) {
        if (object instanceof ViewChange) {
            ViewChange otherChange = (ViewChange) object;

            if (!oldView.equals(otherChange.oldView) ||
                !newView.equals(otherChange.newView)) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

}
