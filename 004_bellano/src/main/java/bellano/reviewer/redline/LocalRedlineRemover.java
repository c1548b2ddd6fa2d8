/*
 * Removes a selected redline node from a catalog stored in a local project directory and deletes
 * the files of the items it held. removeRedline takes the project's lock file, loads and edits
 * Redline.xml through prepareDocument, and writes it back. It then releases the lock and deletes
 * item files, limiting deletions to the project directory. RedlineRemoverThread supplies the
 * selection and receives the removed entries and the path to show next. Any failure releases the
 * lock, closes the status panel and shows the error message.
 */
package bellano.reviewer.redline;

import bellano.reviewer.DocumentViewer;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.catalog.CatalogParser;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.catalog.RedlineCatalogWriter;
import bellano.reviewer.catalog.RedlineItem;
import bellano.util.AppletRegistry;
import bellano.util.Platform;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class LocalRedlineRemover extends LocalRedlineTask
{
	
	private RedlineRemoverThread owner; 

	public LocalRedlineRemover(RedlineRemoverThread owner, ProjectLocation location)
	{
		super(location);
		this.owner = owner;
		this.owner = owner;
	}

	public void removeRedline()
	{	
				
		// Only file read and write privileges are requested, since no network is used.
		if (Platform.isNetscape())
		{
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");	
		}
		DocumentViewer documentViewer = (DocumentViewer)AppletRegistry.
			getApplet("bellano.reviewer.DocumentViewer");

		
		// Three status rows, one per stage. Each row is marked active only after its stage
		// returns.
		ItemListPanel statusDialog = new ItemListPanel(
			documentViewer, DocumentViewer.resourceBundle.getString(
			"ID-DV-1400")); 
		statusDialog.addItem(DocumentViewer.resourceBundle.getString(
			"ID-DV-1202"));
		statusDialog.addItem(DocumentViewer.resourceBundle.getString(
			"ID-DV-1203"));
		statusDialog.addItem(DocumentViewer.resourceBundle.getString(
			"ID-DV-1401"));

		try
		{
			
			statusDialog.setHeight(120);
			statusDialog.present();

			statusDialog.resetItem(0);
			acquireLocalLock();
			statusDialog.setItemActive(0, true);

			
			statusDialog.resetItem(1);

			loadRedlineXml();
			// loadRedlineXml leaves redlineXml unchanged when Redline.xml is absent, so a missing
			// catalog ends the task here.
			if (redlineXml == null)
				fail("ERR-DV-22");

			prepareDocument();
			writeRedlineXml();

			statusDialog.setItemActive(1, true);
			releaseLocalLock();

			
			statusDialog.resetItem(2);
			deleteRedlineFiles();
			statusDialog.setItemActive(2, true);

			
			
			statusDialog.dismiss();
			// The viewer is updated only after every stage succeeds.
			owner.viewer.setRedlineCatalog(session, owner.outputPath, true);
            
		}
		catch (Throwable e) 
		{
			// releaseLocalLock does nothing when the lock is already released, so this call fits a
			// failure in any stage.
			releaseLocalLock();
			statusDialog.dismiss();
			MessageDialog.showError(documentViewer, e.getMessage());
		}
	}

	/**
	 * Follows the same steps as the FTP remover. The destination path is taken while the selection
	 * is still in the session. Then the subtree and the selection are removed and collected in
	 * owner.entries for deleteRedlineFiles.
	 */
	protected void prepareDocument() throws RedlineException
	{
		
		session = new CatalogParser(redlineXml).parse();
		if (session == null)
			fail("ERR-DV-16");

		
		owner.outputPath = owner.getSelectedName(session);		

		
		
		owner.entries = session.removeFolderTree(owner.selection.getId());
		session.removeById(owner.selection.getId());
		if (owner.entries == null)
			owner.entries = new Vector();
		owner.entries.addElement(owner.selection);

		
		redlineXml = new RedlineCatalogWriter(session).create();
		if (redlineXml == null)
			fail("ERR-DV-16");
	} 

	protected void deleteRedlineFiles() throws RedlineException
	{
		if (owner.entries != null)
		{
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < owner.entries.size(); i++)
			{
				if (owner.entries.elementAt(i) instanceof RedlineItem)
				{
					String itemPath = ((RedlineItem)owner.entries.elementAt(i)).
						getHref();
					File itemFile = toLocalFile(itemPath);
					// An item is deleted only if its canonical path lies inside the project
					// directory. An item outside it, or one whose delete fails, is added to the
					// list reported with ERR-DV-21.
					if (!isInsideProject(itemFile) || !itemFile.delete())
					{
						if (text.length() > 0)
							text.append(" ,");
						text.append(itemFile.getName());
					}
				}
			}
			if (text.length() > 0)
				failWithDetail("ERR-DV-21", text.toString());
		}
	} 

	/**
	 * Swaps slashes in the href for the platform separator and resolves the result against the
	 * project path, e.g. "redline/n1.xml" becomes redline\n1.xml under the project on Windows.
	 */
	protected File toLocalFile(String url)
	{
		
		char dir = File.separatorChar;
		String path = url.replace('/', dir);

		return new File(taskInfo.getPath(), path);
	} 

	private boolean isInsideProject(File file)
	{
		try
		{
			String base = toLocalFile(".").getCanonicalPath();
			// The trailing separator keeps a sibling such as /data/proj2 from matching the base
			// /data/proj.
			if (!base.endsWith(File.separator))
				base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			// A path that cannot be made canonical counts as outside the project, so its file is
			// not deleted.
			return false;
		}
	}
}
