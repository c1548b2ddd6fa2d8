package bellano.reviewer;

import bellano.util.AppletRegistry;

import java.awt.Component;

/*
 * This overlay also enables or disables the info viewer and catalog viewer
 * components when its modal state changes.
 */



public class ViewerControls extends ViewerOverlay
{

	public ViewerControls( DocumentViewer viewer )
	{
		super( viewer );
	}
	


	/**
	 * Both viewers follow the modal flag: enabled when true, disabled when false. A viewer that
	 * cannot be found is skipped.
	 */
	protected void setModal( boolean modal )
	{
		super.setModal( modal );
	
		Component	infoViewer		= AppletRegistry.getApplet( "bellano.reviewer.InfoViewer" );
		Component	catalogViewer	= AppletRegistry.getApplet( "bellano.reviewer.CatalogViewer" );
		
		if ( infoViewer != null ) {
			infoViewer.setEnabled( modal );
		}
		if ( catalogViewer != null ) {
			catalogViewer.setEnabled( modal );
		}
	}
}
