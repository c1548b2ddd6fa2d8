package bellano.reviewer;

import bellano.util.AppletRegistry;

import java.awt.Component;

/**
 * <code>ViewerOverlay</code> class for providing controls over the document being
 * displayed.
 */
public class ViewerPanel extends ViewerOverlay {

	public ViewerPanel(DocumentViewer viewer) {
        super(viewer);
    }

    protected void setModal(boolean modal) {
        super.setModal(modal);

        // Adjust the InfoViewer component if one can be found
        Component infoViewer = AppletRegistry.getApplet("bellano.reviewer.InfoViewer");

        // InfoViewer is enabled while modal is true and disabled otherwise; it is skipped if not
        // found.
        if (infoViewer != null) {
            infoViewer.setEnabled(modal);
        }
    }

}
