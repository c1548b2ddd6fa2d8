package bellano.util;

/**
 * This class marks a reference time.
 */
public class Stopwatch
{
	/**
	 * Stores the actual reference time.
	 */
	protected long startTime;

	/**
	 * Sets the actual time as reference.
	 */
	public void start()
	{
		startTime = System.currentTimeMillis();
	}

	/**
	 * Sets the actual time as reference.
	 */
	public void reset()
	{
		startTime = System.currentTimeMillis();
	}

	/**
	 * @return The number of milliseconds since start or reset.
	 */
	public long elapsedMillis()
	{
		// Based on wall-clock time; before start or reset this is the time since the epoch, and
		// clock changes can make it negative.
		return System.currentTimeMillis() - startTime;
	}
}
