package bellano.redline;

/**
 * Redline handle class. Holds on to the grip index.
 */
public class Handle
{
	/**
	 * Grip number: 0 to 7 for bounding-box grips, 0 to 3 for a selected shape's own grips.
	 */
	public int index = -1; // index of handle we're using

	public Handle( int i) 
	{
		index = i;
	}

	public Handle( int i, int type) 
	{
		index = i;
	}
}
