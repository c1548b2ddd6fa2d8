package bellano.mail;

import java.util.Random;

/**
 * Unique ids for the Message-Id header and the multipart boundary. They hold only letters,
 * digits and dots, so that a boundary needs no quotes.
 */
public class MessageIdGenerator {

	/**
	 * The time, a counter and a number drawn once per VM, in base 36.
	 */
	public static synchronized String generate() {
		return (new StringBuffer(Long.toString(System.currentTimeMillis(), 36))).append('.')
				.append(Integer.toString(counter++, 36)).append('.').append(Integer.toString(VM_ID, 36)).toString();
	}

	protected static int counter;
	protected static final int VM_ID = (new Random()).nextInt() & 0x7fffffff;
}
