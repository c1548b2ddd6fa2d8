/*
 * Holds a list of equal-sized images, usually cut from one horizontal strip. load reads an image
 * and hands it to split with square cells as tall as the image. split copies each cell's pixels
 * with a PixelGrabber into a new MemoryImageSource image, then waits on a MediaTracker until all
 * are ready. recolor runs every image through one ContourFilter and waits the same way. Both
 * return null instead of a list when interrupted or when grabbing or tracking reports an error, so
 * callers must check the result.
 */
package bellano.widgets;

import bellano.image.filter.ContourFilter;
import bellano.image.filter.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Vector;

public class ImageList {
	public int getCount() {
		return images.size();
	}
	/**
	 * Valid indexes run from 0 to getCount() - 1; others throw.
	 */
	public Image getImage(int index) throws ArrayIndexOutOfBoundsException {
		return (Image) images.elementAt(index);
	}
	/**
	 * Only image references are appended; both lists must share an image size, else
	 * IllegalArgumentException is thrown.
	 */
	public void append(ImageList list) {
		if (list == null) {
			throw new IllegalArgumentException("imageList == null");
		} else if (!imageSize.equals(list.imageSize)) {
			throw new IllegalArgumentException("Different image sizes.");
		}

		for (int i = 0, n = list.images.size(); i < n; i++) {
			images.addElement(list.images.elementAt(i));
		}
	}
	public Dimension getImageSize() {
		return imageSize;
	}
	public ImageList recolor(Color cFrm, Color cTo) {
		Vector newImages = new Vector(images.size());

		ContourFilter colorFilter = new ContourFilter(cFrm, cTo, 200);
		// MediaTracker needs a component; a new Label serves only that role.
		MediaTracker tracker = new MediaTracker(new Label());

		for (int i = 0; i < images.size(); i++) {
			Image image = Toolkit.getDefaultToolkit().createImage(
					new FilteredImageSource(((Image) images.elementAt(i)).getSource(), colorFilter));
			newImages.addElement(image);
			tracker.addImage(image, i);
		}

		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			return null;
		}

		if (tracker.isErrorAny()) { return null; }

		// The size is copied, so later changes to this list's Dimension, which getImageSize hands
		// out, do not reach the new list.
		return new ImageList(newImages, new Dimension(imageSize));
	}
	public static ImageList load(java.net.URL bmpFile) {
		Image image = null;

		// the strip is cut into square images as tall as the loaded image
		if ((image = ImageLoader.loadImage(bmpFile)) != null) { return split(image, new Dimension(image.getHeight(null), image
				.getHeight(null))); }

		return null;
	}
	public static ImageList split(Image source, Dimension imageSize) throws IllegalArgumentException {
		if (source == null) {
			throw new IllegalArgumentException("source == null");
		} else if (imageSize == null) {
			throw new IllegalArgumentException("imageSize == null");
		} else if (source.getHeight(null) != imageSize.height) { throw new IllegalArgumentException("Image sizes not match."); }

		// The cell count is the width divided by the cell width, truncated: a 50-pixel strip with
		// 16-pixel cells gives 3 images and drops the last 2 columns.
		Vector newImages = new Vector(source.getWidth(null) / imageSize.width);
		MediaTracker tracker = new MediaTracker(new Label());

		for (int i = 0; i < source.getWidth(null) / imageSize.width; i++) {
			int pixels[] = new int[imageSize.width * imageSize.height];

			// Grabs the i-th cell, which starts at x = i * width, with a scan width equal to the
			// cell width.
			PixelGrabber grabber = new PixelGrabber(source, i * imageSize.width, 0, imageSize.width, imageSize.height, pixels,
					0, imageSize.width);

			// Forces the default RGB model so the int array matches the model MemoryImageSource
			// uses for int pixels.
			grabber.setColorModel(ColorModel.getRGBdefault());

			try {
				grabber.grabPixels();
			} catch (InterruptedException e) {
				return null;
			}

			if ((grabber.getStatus() & ImageObserver.ABORT) != 0) { return null; }

			Image image = Toolkit.getDefaultToolkit().createImage(
					new MemoryImageSource(imageSize.width, imageSize.height, pixels, 0, imageSize.width));

			newImages.addElement(image);

			tracker.addImage(image, i);
		}

		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			return null;
		}

		return new ImageList(newImages, imageSize);
	}
	/**
	 * Keeps the given vector and size as they are; only the factory methods here and subclasses
	 * build lists.
	 */
	protected ImageList(Vector images, Dimension size) {
		this.images = images;
		imageSize = size;
	}

	private Vector images = new Vector();
	private Dimension imageSize;
}
