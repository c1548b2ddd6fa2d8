/*
 * Loads a GIF, JPEG or other image from a URL into memory, reports read progress to registered
 * listeners, and keeps the last successfully loaded image with its URL and MIME type. load first
 * asks the shared CacheManager whether the URL is readable and how long it is. It then opens the
 * URL again to read the bytes, decodes them, and waits on a MediaTracker until decoding finishes.
 * save later copies the same URL to a file.
 */
package bellano.image;

import bellano.cache.CacheEntry;
import bellano.cache.CacheManager;
import bellano.cache.UrlUtils;
import bellano.stream.ProgressInputStream;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

public class ImageLoader {
	protected Image    image;
	protected URL	   url;
	protected String   mimeType = "";
	protected Vector   listeners = new Vector();

	public Image getImage() {
		return image;
	}

	public Dimension getDimension() {
		if(image == null) {
			return null;
		} else {
			return new Dimension(image.getWidth(null), image.getHeight(null));
		}
	}

	public String getMimeType() {
		return mimeType;
	}

	public void addListener(bellano.listener.Listener value) {
		if(value != null) {
			listeners.addElement(value);
		}
	}

	public boolean load(URL url, String	mimeType, Component	component) {
		try {
			CacheEntry entry = CacheManager.getInstance().fetch(url);

			if(entry.isValid()) {
				// The cached content length sizes the progress stream, and the Listener turns its
				// events into the notify calls below.
				ProgressInputStream input = new ProgressInputStream(new BufferedInputStream(url.openStream(), 1024), entry.getSize());

				input.addProgressListener(new Listener(this, url));

				ByteArrayOutputStream output = new ByteArrayOutputStream(input.getLength());
				byte[] buffer = new byte[4096];
				int count = 0;

				try {
					while((count = input.read(buffer)) > 0) {
						output.write(buffer, 0, count);
					}
				} finally {
					input.close();
				}

				output.flush();
				output.close();

				Image image = null;
				byte[] data = output.toByteArray();
				// The MIME type argument chooses the decoder: GIF and JPEG go to the AWT toolkit,
				// and anything else goes to BmpDecoder.
				if(mimeType.equalsIgnoreCase("image/gif") || mimeType.equalsIgnoreCase("image/jpeg")) {
					image = Toolkit.getDefaultToolkit().createImage(data);
				} else {
					image = BmpDecoder.loadImage(new ByteArrayInputStream(data));
				}

				if(image != null) {
					MediaTracker tracker = new MediaTracker(component);
					tracker.addImage(image, 0);

					try {
						tracker.waitForAll();
					} catch(InterruptedException exception) {
						return false;
					}

					// The fields change only on success, so a failed load keeps the previous
					// image, URL and type.
					this.url = url;
					this.mimeType = mimeType;
					this.image = image;
					return true;
				}
			}
		} catch(IOException ioexception) {
		}

		return false;
	}

	public boolean save(String filename) {
		if(url != null) {
			// The file is filled by reading the URL again, not from the bytes held in memory.
			return UrlUtils.copyToFile(this.url, new File(filename));
		} else {
			return false;
		}
	}

	protected void notifyProgress(URL url, int percents) {
		for(int i = 0; i < listeners.size(); i++) {
			((bellano.listener.Listener)listeners.elementAt(i)).showImage(url, percents);
		}
	}

	protected void notifyDone() {
		for(int i = 0; i < listeners.size(); i++) {
			((bellano.listener.Listener)listeners.elementAt(i)).reset();
		}
	}

	protected void notifyError(int code) {
		for(int i = 0; i < listeners.size(); i++) {
			((bellano.listener.Listener)listeners.elementAt(i)).setPageIndex(code);
		}
	}
}
