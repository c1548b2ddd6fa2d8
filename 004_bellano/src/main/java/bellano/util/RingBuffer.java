/*
 * Fixed-size store that keeps the most recent objects and overwrites the oldest when full.
 */
package bellano.util;

public class RingBuffer {
	protected Object[]	items;
	/**
	 * head is the next slot to write, and the newest item sits just before it.
	 */
	protected int		head;
	protected int 		count;

	public RingBuffer(int capacity) { 
	    items = new Object[capacity];
	}

	public void add(Object o) {
		items[head] = o; 
	    head = wrapIndex(head + 1);
		count = Math.min(count+1, items.length);
	}

	public Object peek() {
		return items[wrapIndex(head - 1)];
	}

	public int getCount() {
		return count;
	}

	public Object getRecent(int index) throws ArrayIndexOutOfBoundsException {
		if((index < 0) || (count <= index)) {
			throw(new ArrayIndexOutOfBoundsException());
		}

		return items[wrapIndex(head - 1 - index)];
	}

	private final int wrapIndex(int index) {
	    // Maps negative indexes back into range: with capacity 100, -1 gives 99.
	    int i = index % items.length;
	
		return i < 0 ? i + items.length : i; 
	}
}
