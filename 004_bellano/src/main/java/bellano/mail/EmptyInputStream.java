package bellano.mail;

import java.io.InputStream;

/**
 * read always returns -1, which signals end of stream.
 */
class EmptyInputStream extends InputStream {

	public int read() {
		return -1;
	}
}
