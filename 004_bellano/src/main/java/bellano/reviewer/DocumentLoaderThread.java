package bellano.reviewer;

import bellano.drawing.DwfDocument;
import bellano.drawing.ParseException;
import bellano.util.AppletRegistry;
import bellano.util.Platform;

import java.net.URL;

import netscape.security.PrivilegeManager;

/**
 * A low priority thread for loading DWF drawings.
 */


public class DocumentLoaderThread extends Thread
{
	protected ReviewerPanel			callback;
	protected URL					url;
	protected DwfDocument	    	document;

	
	public DocumentLoaderThread( ReviewerPanel callback, DwfDocument document, URL url )
	{
		super( "DwfLoaderThread" );

		setDaemon	 ( true );	// So this won't block the system shutdown
		this.callback	= callback;
		this.url     	= url;
		this.document	= document;
		setPriority( MIN_PRIORITY );
	}

	public void run()
	{
		try {
			// Give file access permissions
	        if ( url.getProtocol().equalsIgnoreCase( "file" ) && Platform.isNetscape() ) {
		        // Only file URLs on a trusted platform request these privileges. Other URLs are
		        // read without them.
		        PrivilegeManager.enablePrivilege( "UniversalFileRead" );
				PrivilegeManager.enablePrivilege( "UniversalConnect"  );
			}

			try {
				// Read document
				if ( document.read( url ) ) {
					// A null drawing tells the callback that nothing usable was loaded.
					callback.onDrawingLoaded( document );
				} else {
					callback.onDrawingLoaded( null );
				}
				callback.loadThread = null;
			} catch ( ParseException e ) {
				e.printStackTrace();
				MessageDialog.showWarningKey( (DocumentViewer) AppletRegistry.getApplet( "bellano.reviewer.DocumentViewer" ), "WARN-DV-0" );

				// Post the partially read drawing if it has any content
				callback.onDrawingLoaded( document.getOps().size() > 0 ? document : null );
				callback.loadThread = null;
			}
		} catch ( Throwable e ) {
			// Any other failure, including a refused privilege, is reported as no drawing.
			callback.onDrawingLoaded( null );
			callback.loadThread = null;
		}
	}
}
