/*
 * Declares one yes-or-no test applied to a TreeElement.
 */
package bellano.widgets;

public interface ItemAcceptor {
	boolean accept(TreeElement node);
}
