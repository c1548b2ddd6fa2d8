package bellano.util.download;

import java.net.URL;

/**
 *	Interface for monitoring download requests.
 */
public interface DownloadListener
{
	/**
	 * downloadStarted
	 *
	 * @param	url				URL of the download request.
	 * @param	contentLength	Length of the source file.
	 */
	public void downloadStarted (URL url, int contentLength);
	
	/**
	 * downloadProgress
	 *
	 * @param		bytesRead	Number of bytes read.
	 */
	public void downloadProgress (int bytesRead);

	/**
	 * downloadFinished
	 */
	public void downloadFinished ();
}
