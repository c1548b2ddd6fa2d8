package bellano.image.filter;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.net.URL;

/**
 * Loads whole images and makes rotated copies of them.
 */
public class ImageLoader {
	private static final Canvas observer = new Canvas();

	/**
	 * Returns the image once it is fully loaded, or null when it cannot be read.
	 */
	public static Image loadImage(URL url) {
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		MediaTracker tracker = new MediaTracker(observer);
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			return null;
		}
		return tracker.isErrorAny() ? null : image;
	}

	/**
	 * Returns a copy of the image turned by the angle, in degrees.
	 */
	public static Image rotate(Image image, int degrees) {
		return Toolkit.getDefaultToolkit().createImage(
				new FilteredImageSource(image.getSource(), new RotationFilter(Math.toRadians(degrees))));
	}
}
