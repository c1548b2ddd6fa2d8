package bellano.nullio;

import java.io.OutputStream;

/**
 * A NullOutputStream is an OutputStream which discards all bytes written to it.
 */
public class NullOutputStream extends OutputStream
{
	/**
	 * Both write methods ignore their arguments, so nothing is checked or kept.
	 */
	public void write (byte[] buf, int off, int len)
	{
	}

	public void write (int b)
	{
	}
}
