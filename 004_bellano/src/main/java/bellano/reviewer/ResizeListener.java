/*
 * Whenever the component is reported moved, sets the viewer's size again to its current value
 * through setSize.
 */
package bellano.reviewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
    private ReviewerPanel viewer;

    public void componentMoved(ComponentEvent e)
    {
        viewer.setSize(viewer.getSize());
    }

    ResizeListener(ReviewerPanel viewer)
    {
	this.viewer = viewer;
	this.viewer = viewer;
    }
}
