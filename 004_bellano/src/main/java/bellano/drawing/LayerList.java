/*
 * Ordered list of ElementList layers that DwfDocument.buildLayers clears and refills with URL
 * geometries, one list per URL index.
 */
package bellano.drawing;

import java.util.Vector;

public class LayerList {
protected Vector layers = new Vector();
/** The index of the current layer. */
protected int currentIndex;

/**
 * currentIndex starts at 0; with no lists added, elementAt throws ArrayIndexOutOfBoundsException.
 */
public ElementList getCurrent() {
    return (ElementList) layers.elementAt(currentIndex);
}

public int size() {
    return layers.size();
}

public ElementList getAt(int i) throws ArrayIndexOutOfBoundsException {
    return (ElementList) layers.elementAt(i);
}

public void add(ElementList urlLayer) throws IllegalArgumentException {
    if (urlLayer == null)
        throw new IllegalArgumentException("urlLayer == null");
    layers.addElement(urlLayer);
}

public void clear() {
    layers.removeAllElements();
}
}
