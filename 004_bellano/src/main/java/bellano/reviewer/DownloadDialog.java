package bellano.reviewer;

import bellano.listener.Listener;
import bellano.widgets.ProgressBar;

import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.net.URL;

/**
 * Dialog which informs the user about the document pages' progress in downloading.
 */
public class DownloadDialog extends ViewerPanel implements Listener {

	// States
    /**
     * Label for displaying 'file'.
     */
    protected Label fileLabel = new Label(DocumentViewer.resourceBundle.getString("ID-DV-1000"));

    /**
     * Label for displaying the name of the file being downloaded.
     */
    protected Label fileValue = new Label();

    /**
     * Label for displaying 'host'.
     */
    protected Label hostLabel = new Label(DocumentViewer.resourceBundle.getString("ID-DV-1001"));

    /**
     * Label for displaying the host of the file being downloaded.
     */
    protected Label hostValue = new Label();

    /**
     * Progress bar for displaying the page downloading progress.
     */
    protected ProgressBar progressBar = new ProgressBar();

    public DownloadDialog(DocumentViewer viewer) {
        super(viewer);

        progressBar.setStyle(257);
        // The bar runs from 0 to 100, and reset sets it to 100.
        progressBar.setRange(0, 100);
        add(fileLabel);
        add(fileValue);
        add(hostLabel);
        add(hostValue);
        add(progressBar);
        setHeight(100);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // Adjust size to fit preferred height
        Dimension d0 = fileLabel.getMinimumSize();
        Dimension d1 = hostLabel.getMinimumSize();
        // Two label rows plus 34 pixels plus the overlay inset on both sides. A 15-pixel label
        // gives 64 + 2 * inset.
        int preferredHeight = 2 * d0.height + 14 + 20 + 2 * ViewerOverlay.inset;

        // The dialog grows upward so its bottom edge stays where it was.
        if (height < preferredHeight) {
            super.setBounds(x, y - (preferredHeight - height), width,
                    preferredHeight);
        }

        // Get the label width required to hold both the 'File' and 'Site' labels
        Rectangle rect = getInnerRect();
        int labelWidth = Math.max(d0.width, d1.width) + 10;
        int rowHeight = d0.height;
        fileLabel.setBounds(rect.x + 5, rect.y + 2, labelWidth, rowHeight);
        fileValue.setBounds(rect.x + 10 + labelWidth, rect.y + 2, rect.width - 15 - labelWidth, rowHeight);
        hostLabel.setBounds(rect.x + 5, rect.y + 2 + rowHeight + 2, labelWidth, rowHeight);
        hostValue.setBounds(rect.x + 10 + labelWidth, rect.y + 2 + rowHeight + 2, rect.width - 15 - labelWidth, rowHeight);
        // The 20-pixel bar is centred vertically in the space below the two label rows.
        progressBar.setBounds(rect.x + 10, rect.y + 12 + 2 * rowHeight + (rect.height - 20 - 4 - 4 - 2 * rowHeight) / 2, rect.width - 20, 20);
    }

    // ---------------------------------------- Listener override

    public void showImage(URL url, int id) {
        // Each new image shows its file and host and restarts the bar at 0.
        fileValue.setText(url.getFile());
        hostValue.setText(url.getHost());
        progressBar.setValue(0);
    }

    /**
     * The page index is written directly as the bar value, whose range is 0 to 100.
     */
    public void setPageIndex(int pageIndex) {
        // Set new progress indicator
        progressBar.setValue(pageIndex);
    }

    public void reset() {
        // Page download finished
        progressBar.setValue(100);
    }

}
