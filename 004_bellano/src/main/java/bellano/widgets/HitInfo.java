package bellano.widgets;

/**
 * The result of a hit test on a TreeView row.
 */
public class HitInfo {

	public TreeElement element;

	// 1 = expander, 2 = icon, 3 = label
	public int part;
}
