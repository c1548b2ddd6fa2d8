/*
 * Holds the item under a point and the part hit; 0 means neither part.
 */
package bellano.widgets;

public class HitResult {
	final static int HIT_TITLE = 2;
	final static int HIT_CHECKBOX = 1;

	public ListItem item;
	public int hitPart = 0;

	public HitResult(ListItem item) {
		this.item = item;
	}
}
