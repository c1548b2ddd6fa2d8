/*
 * Shows a copy of another DocumentView's whole document inside a bordered panel and outlines the
 * area that source currently shows. setPageSource registers this panel as an overlay on the
 * source. After that, the visitor callbacks store the page and trigger repaints. paint redraws the
 * buffer and then draws the outline on top of it.
 */
package bellano.drawing;

import java.awt.Graphics;

import bellano.widgets.BorderedPanel;

public class DrawingPanel extends BorderedPanel implements OpCodeVisitor {
    protected DocumentView buffer = new DocumentView(true);
    protected DocumentView source;
    protected DWFRectangle page;

    public DrawingPanel() {
        super();
        this.add(this.buffer);
    }

    /**
     * Unregisters from the previous source before it registers with the new one, so only the
     * current source notifies this panel. The buffer shows the new document zoomed to fit, and a
     * null source clears it.
     */
    public void setPageSource(final DocumentView source) {
        if (this.source != null) {
            this.source.removeOverlay(this);
        }
        if ((this.source = source) != null) {
            this.source.addOverlay(this);
            this.buffer.setDocument(source.getDocument());
            this.buffer.zoomToDocument();
            this.page = source.getVisibleArea();
        } else {
            this.buffer.setDocument((DwfDocument) null);
        }
    }

    public void setBounds(final int x, final int y, final int w, final int h) {
        super.setBounds(x, y, w, h);
        // The null check covers calls that arrive before the buffer field is initialized, such as
        // one made from the superclass constructor.
        if (this.buffer != null) {
            this.buffer.setBounds(this.getInnerRect());
        }
    }

    public void paint(final Graphics g) {
        super.paint(g);
        final Graphics bufferGraphics = this.buffer.getGraphics();
        try {
            this.buffer.update(bufferGraphics);
        } finally {
            if (bufferGraphics != null) {
                bufferGraphics.dispose();
            }
        }
        // The page is refreshed from the source on every paint. The outline is drawn only when the
        // scale ratio is above 1.0: at 2.0 the region is outlined, and at 1.0 or below nothing is
        // drawn.
        if (this.source != null && this.page != null) {
            this.page = this.source.getVisibleArea();
            if (this.source.getScaleRatio() > 1.0) {
                this.buffer.drawOutline(this.page, this.borderColor);
            }
        }
    }

    public void visit(final DWFRectangle page) {
        this.page = page;
        this.repaint();
    }

    public void visitEnd() {
        // Called at the end of a visit; it rebuilds the buffer's image and then repaints so the
        // outline is drawn on top again.
        this.buffer.redraw();
        this.repaint();
    }
}
