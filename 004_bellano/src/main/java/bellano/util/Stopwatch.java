/*
 * Measures milliseconds elapsed since the last call to start.
 */
package bellano.util;

public class Stopwatch {
	protected long	startTime;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public long getElapsed() {
		return System.currentTimeMillis() - startTime;
	}
}
