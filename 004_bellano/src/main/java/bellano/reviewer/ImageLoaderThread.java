/*
 * Loads one picture on a minimum-priority daemon thread for a panel. run hands the URL, path and
 * owner to the loader, reports the loader or null through onPageLoaded, and clears the owner's
 * loadThread in every outcome, including any Throwable.
 */
package bellano.reviewer;

import bellano.util.Platform;

import java.net.URL;

import netscape.security.PrivilegeManager;

/**
 * A low priority thread for loading Pictures.
 */


public class ImageLoaderThread extends Thread
{
	protected ReviewerPanel			owner;
	protected URL					url;
    protected bellano.image.ImageLoader	image;
	protected String				path 				= "";
			
			
	public ImageLoaderThread( ReviewerPanel owner, bellano.image.ImageLoader image, URL url, String path )
	{
		super( "ImageLoaderThread" );

		setDaemon	 ( true );	// So this won't block the system shutdown
		this.owner     	= owner;
		this.url    	= url;
		this.image		= image;
		this.path		= path;
		setPriority( MIN_PRIORITY );
	}

	public void run()
	{
		try {
			// Give file access permissions
	        if ( url.getProtocol().equalsIgnoreCase( "file" ) && Platform.isNetscape() ) {
		        // Requested only for file URLs under Netscape; other cases load without extra
		        // privileges.
		        PrivilegeManager.enablePrivilege( "UniversalFileRead" );
			}

			// Load image
			if ( image.load( url, path, owner ) )
			{
				owner.onPageLoaded( image );
			}
			else {
				owner.onPageLoaded( null );
			}
			owner.loadThread = null;
		} catch ( Throwable e ) {
			owner.onPageLoaded( null );
			owner.loadThread = null;
		}
	}
}
