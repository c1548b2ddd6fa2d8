package bellano.applet;

import bellano.awt.ProgressBar;
import bellano.stream.ProgressInputStream;
import bellano.stream.event.ProgressListener;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Applet that reads the archive named by the AppletArchive parameter while showing a percentage
 * bar. It then opens the AppletPage document, in the AppletFrame target if that is given.
 */
public class AppletDownloader extends Applet implements Runnable
{
	static final String paramAppletArchive = "AppletArchive";
	static final String paramAppletPage    = "AppletPage";
	static final String paramAppletFrame   = "AppletFrame";
	static final String paramBackground    = "Background";
	static final String paramForeground    = "Foreground";
	static final String paramMessage       = "Message";

	protected class DownloadProgressAdapter implements ProgressListener
	{
		public void started(int streamLength)
		{
			// The stream length is not used; the bar always runs in percent from 0 to 100.
			downloadProgress.setRange(0, 100);
			downloadProgress.setPos(0);
			percentLabel.setText("0%");
		}

		public void progressChanged(int perc)
		{
			downloadProgress.setPos(perc);
			percentLabel.setText(Integer.toString(perc) + "%");
		}

		public void finished()
		{
			downloadProgress.setPos(100);
			percentLabel.setText("100%");
		}
	}

	protected static Insets frame        = new Insets(5, 5, 5, 5);
	protected static int    labelHeight  = 20;
	protected static int    progressHeight = 20;

	protected Label         messageLabel     = new Label();
	protected ProgressBar   downloadProgress = new ProgressBar();
	protected Label         percentLabel     = new Label();

	/**
	 * @see java.applet.Applet#init()
	 */
	public void init()
	{
		// With no layout manager, the three children are placed only by setBounds below.
		setLayout(null);

		/* Add GUI and set parameters */
		setBackground(toColor(getParameter(paramBackground)));
		// A missing or malformed colour parameter falls back to light gray in toColor.
		setForeground(toColor(getParameter(paramForeground)));

		add(messageLabel);
		messageLabel.setAlignment(Label.CENTER);
		messageLabel.setText(getParameter(paramMessage));

		add(downloadProgress);
		// setStyle replaces the whole mask, so WS_CLIENTEDGE is dropped and this bar draws no
		// border.
		downloadProgress.setStyle(ProgressBar.PBS_SMOOTH);
		downloadProgress.setRange(0, 100);
		downloadProgress.setPos(0);

		add(percentLabel);
		percentLabel.setAlignment(Label.CENTER);
	}

	/**
	 * @see java.applet.Applet#start()
	 */
	public void start()
	{
		/* Start downloader thread */
		Thread downloaderThread = new Thread(this, "AppletDownloaderThread");
		// Every call to start begins a new thread and a new download.
		downloaderThread.start();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		// Urls
		URL url;

		// Read parameters
		if (getParameter(paramAppletArchive) == null)
		{
			System.out.println("Parameter " + paramAppletArchive + " not specified.");
			return;
		}

		try {
			// Download applet archive
			if ((url = toURL(getParameter(paramAppletArchive))) != null)
			{
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				// A length of zero or an unknown length (-1) is reported as not found, and the
				// page is never opened.
				if (urlConnection.getContentLength() > 0)
				{
					byte[] buffer;
					ProgressInputStream progressInputStream = new ProgressInputStream(new BufferedInputStream(urlConnection.getInputStream(), 1024), urlConnection.getContentLength());
					progressInputStream.addProgressListener(new DownloadProgressAdapter());

					// Each read takes about one percent of the stream: a 25,000-byte archive gives
					// a 251-byte buffer, and anything under 100 bytes gives a single byte. The
					// bytes read are discarded; the loop only counts them against the content
					// length, and stops early if the stream ends before it.
					buffer = new byte[(progressInputStream.getLength() + 100) / 100];

					/* read all bytes of the input stream */
					try {
						for (int read = 0, n; read < progressInputStream.getLength() && (n = progressInputStream.read(buffer, 0, buffer.length)) != -1; read += n);
					}
					finally {
						progressInputStream.close();
					}
				} else {
					System.out.println("The applet archive: " + getParameter(paramAppletArchive) + " not found.");
					return;
				}

			} else {
				// toURL returned null for a malformed address, so nothing is shown.
				return;
			}
		}
		catch (IOException e) {
			// Any I/O failure ends the thread without a message, and the page is not opened.
			return;
		}

		// Start real applet page
		if (getParameter(paramAppletPage) != null)
			if (getParameter(paramAppletFrame) != null)
				getAppletContext().showDocument(toURL(getParameter(paramAppletPage)), getParameter(paramAppletFrame));
			else
				getAppletContext().showDocument(toURL(getParameter(paramAppletPage)));
		else
			System.out.println("Parameter " + paramAppletPage + " not specified.");
	}

	/**
	 * Resizes this component so that it has width width and height height.
	 * @param	width	new width value.
	 * @param	height	new height value.
	 */
	public void setSize(int width, int height)
	{
		// Routed through setBounds so the children are laid out again on every resize.
		setBounds(getLocation().x, getLocation().y, width, height);
	}

	/**
	 * Resizes this component so that it has width and height of the specified dimensions.
	 * @param	dim	new width/height values stored in a Dimension.
	 */
	public void setSize(Dimension dim)
	{
		setSize(dim.width, dim.height);
	}

	/** 
	 * Moves and resizes this component to the specified location(x, y) and its width is changed to width and its height is changed to height.
	 */
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);

		Rectangle innerRect = getInnerRect();
		messageLabel.setBounds(innerRect.x, innerRect.y, innerRect.width, labelHeight);
		// The message sits on top, the percent text at the bottom, and the bar is centred between
		// them. For a 200x100 applet the inner area is 190x90 at (5,5), so the bar sits at y = 5 +
		// (90 - 20) / 2 = 40.
		percentLabel.setBounds(innerRect.x, innerRect.y + innerRect.height - labelHeight, innerRect.width, labelHeight);
		downloadProgress.setBounds(innerRect.x, innerRect.y + (innerRect.height - progressHeight) / 2, innerRect.width, progressHeight);
	}

	/* Moves and resizes this component to the specified location and height.
	 * @param	r	new position and size.
	 */
	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * Orientáció nélküli (HTML dokumentum-relatív) definiciótól számítja az abszolút URL-t.
	 * @param	relURL			orientáció nélküli (HTML dokumentum-relatív) definició
	 * @return	absURL			abszolút URL
	 */
	protected URL toURL(String relURL)
	{
		URL absURL;

		try {
			// A relative spec resolves against the HTML page's address; an absolute one is kept as
			// it is.
			absURL = new URL(getDocumentBase(), relURL);
		}
		catch(MalformedURLException e)	{
			return null;
		}
		return absURL;
	}

	/**
	 * Returns frame rectangle.
	 */
	protected Rectangle getInnerRect()
	{
		return new Rectangle(frame.left, frame.top, getSize().width - frame.left - frame.right, getSize().height - frame.top - frame.bottom);
	}

	/**
	 * Converts a htmlColorString to AWT color.
	 * @return	color	the new created Color.
	 */
	public static Color toColor(String htmlColorString)
	{
		// Only the exact form "#RRGGBB" is read; "#FF8000", for example, gives (255, 128, 0).
		// Null, other lengths, a missing '#' or non-hex digits leave light gray.
		Color color = Color.lightGray;

		if (htmlColorString != null)
			if (htmlColorString.length() == 7)
				if (htmlColorString.charAt(0) == '#')
					try {
						int  red = Integer.parseInt(htmlColorString.substring(1,3), 16);
						int  green = Integer.parseInt(htmlColorString.substring(3,5), 16);
						int  blue = Integer.parseInt(htmlColorString.substring(5,7), 16);

						color = new Color(red, green, blue);
					} catch (NumberFormatException e) {
					}

		return color;
	}

}
