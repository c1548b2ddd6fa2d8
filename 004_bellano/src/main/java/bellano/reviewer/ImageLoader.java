/*
 * Loads an image stored under the class's "images/" resource folder, reading the whole stream into
 * memory before creating the Image. It blocks on a MediaTracker until the image has loaded. It
 * returns null if the resource is missing, reading fails or the wait is interrupted.
 */
package bellano.reviewer;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader
{
	public static Image loadImage (String fileName)
	{
		InputStream istream = null;
		Image result = null;

		istream = (new ImageLoader ()).getClass ().getResourceAsStream ("images/" + fileName);
		if (istream == null) return null;
		
		try
		{
			ByteArrayOutputStream bout = new ByteArrayOutputStream ();
			byte [] chunk = new byte [4096];
			int n;
			while ((n = istream.read (chunk)) != -1) bout.write (chunk, 0, n);
			byte [] buf = bout.toByteArray ();
			istream.close ();

			result = Toolkit.getDefaultToolkit ().createImage (buf);
			// MediaTracker needs a component, so a throwaway Canvas is used, and waitForAll makes
			// the caller wait until loading ends.
			MediaTracker tracker = new MediaTracker (new Canvas ());
			tracker.addImage (result, 0);
			try { tracker.waitForAll (); }
			catch (InterruptedException e) { return null; }
			return result;
		} catch (IOException e)
		{ return null; }
	}
}
