package bellano.drawing;

import java.util.Vector;

/**
 * A numbered, named layer collecting the operators read after its SetLayer operator. Layers start
 * visible.
 */
public class Layer {
/** The name of the layer. */
protected String name = "";
/** The id of this layer. */
protected int id;
/** The operators belonging to this layer. */
protected Vector ops = new Vector();
/** The visibility flag. */
protected boolean visible = true;

public Layer() {
}

/**
 * The constructor with id & name parameters.
 * 
 * @param id the id of the layer
 * @param name the name of the layer
 */
public Layer(int id, String name) {
    this.id = id;
    this.name = name;
}

/**
 * Returns the name of the layer.
 * 
 * @return the name of the layer.
 */
public String getName() {
    return name;
}

/**
 * Returns the id of the layer.
 * 
 * @return the id of the layer.
 */
public int getId() {
    return id;
}

/**
 * Returns the visibility of the layer.
 * 
 * @return the visibility of the layer.
 */
public boolean isVisible() {
    return visible;
}

/**
 * Sets the visibility of the layer.
 * 
 * @param visible the visibility flag to set.
 */
public void setVisible(boolean visible) {
    this.visible = visible;
}

/**
 * Adds the opCode to this layers 'ops' vector.
 * 
 * @param opCode
 */
public void addOp(OpCode opCode) {
    // Null operators are rejected with IllegalArgumentException.
    if (opCode == null)
        throw new IllegalArgumentException("opCode == null");

    ops.addElement(opCode);
}
}
