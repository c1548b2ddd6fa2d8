package bellano.drawing.event;

import bellano.drawing.DWFURL;

/**
 * Told when the user activates a URL area of the drawing.
 */
public interface PlotListener {
public void urlActivated(DWFURL url);
}
