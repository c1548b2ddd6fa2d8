package bellano.tree.event;

import java.awt.event.MouseAdapter;

/**
 * Mouse and mouse-motion listener with empty methods, for subclasses that override a few.
 */
public class EventAdapter extends MouseAdapter {
}
