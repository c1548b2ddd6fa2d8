/*
 * Background thread that removes one selected redline node from the catalog shown in
 * CatalogViewer. run picks the local or FTP remover from the catalog's project location. The
 * remover reads selection and viewer, and stores the removed nodes in entries and the next path to
 * show in outputPath. It calls getSelectedName while its parsed session still contains the
 * selection.
 */
package bellano.reviewer.redline;

import bellano.reviewer.CatalogViewer;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.catalog.RedlineCatalog;
import bellano.reviewer.catalog.RedlineFolder;
import bellano.reviewer.catalog.RedlineItem;
import bellano.reviewer.catalog.RedlineNode;
import bellano.util.AppletRegistry;

import java.util.Vector;

public class RedlineRemoverThread extends Thread
{
	/**
	 * Shared by all instances, so a later FTP removal can prefill the password from the previous
	 * login.
	 */
	protected static String lastPassword = null;

	protected CatalogViewer viewer; 

	protected RedlineNode selection; 
	protected Vector entries; 
	protected String outputPath; 	

	public RedlineRemoverThread(RedlineNode selection) 
	{
		super("RedLineRemoverThread");
		viewer = (CatalogViewer)AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");
		this.selection = selection;

		setPriority(MIN_PRIORITY);
	}

	public void run()
	{	
		
		ProjectLocation taskInfo = viewer.getCatalog().getProjectLocation();
		if (taskInfo.isLocal())
		{
			LocalRedlineRemover remover = new LocalRedlineRemover(this, taskInfo);
			remover.removeRedline();
		}
		else
		{
			FtpRedlineRemover remover = new FtpRedlineRemover(this, taskInfo);
			remover.removeRedlineRemote();
		}
	}

	
	/**
	 * Chooses the id to show after removal. It returns null when the viewer's current item is
	 * neither the selection itself nor a node with the selection's id.
	 */
	protected String getSelectedName(RedlineCatalog session)
	{
		String destPath = null;
		Object item = viewer.getCurrentItem().getData();
		if (item == selection)
		{
			if ((selection instanceof RedlineItem) &&
				(selection.getParent() != null))	
			{
				
				RedlineFolder folder = selection.getParent();
				RedlineNode siblingNode;
				// With a single child, or if the selection is not found in its folder, the
				// folder's owner id is used instead of a sibling.
				if ((folder.getChildCount() < 2) ||
					((siblingNode = folder.findById(selection.getId())) == null))
				{
					destPath = folder.getOwnerId();
				}
				else
				{
					int index;
					if ((index = folder.indexOfChild(siblingNode)) != -1)
					{
						// Picks a neighbour: for children [a, b, c], removing a gives b, and
						// removing b or c gives the child before it.
						if (index == 0)
							++index;
						else
							--index;
						RedlineNode sibling = folder.getChild(index);
						destPath = sibling.getId();
					}
				}
			}
			else
				destPath = ((RedlineFolder)selection).getOwnerId();
		}
		else if (item instanceof RedlineNode)
		{
			// Here the current item is a different node object. It counts only if some node in the
			// session with the selection's id has the same id as the current item.
			Vector matches = session.getNodesById(selection.getId());
			String itemId = ((RedlineNode)item).getId();

			boolean found = false;
			if (matches != null)
			{	
				for (int i = 0; i < matches.size(); i++)
				{
					RedlineNode match = (RedlineNode)matches.elementAt(i);
					if (match.getId().equals(itemId))
					{
						found = true;
						break;
					}		
				}
				if (found)
				{
					if ((selection instanceof RedlineItem) &&
						(selection.getParent() != null))
						destPath = selection.getParent().getOwnerId();
					else
						destPath = ((RedlineFolder)selection).getOwnerId();
				}
			}
		}	
		return destPath;
	}

}
