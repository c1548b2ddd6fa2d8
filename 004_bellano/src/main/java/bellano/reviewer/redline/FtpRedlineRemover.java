/*
 * Removes a selected redline node from a catalog kept on an FTP server and deletes the files of
 * the items it held. RedlineRemoverThread supplies the selection and receives the removed entries
 * and the path to show next. removeRedlineRemote drives the steps in order: log in, take the
 * remote lock file, download and parse Redline.xml, drop the node, write and upload the rewritten
 * catalog, release the lock, then delete item files from the remote redline directory. The local
 * temporary copy of Redline.xml is deleted once the transfer attempt ends, whether it succeeded or
 * not.
 */
package bellano.reviewer.redline;

import bellano.ftp.FTPException;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.ItemListPanel;
import bellano.reviewer.LoginDialog;
import bellano.reviewer.MessageDialog;
import bellano.reviewer.catalog.CatalogParser;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.catalog.RedlineCatalogWriter;
import bellano.reviewer.catalog.RedlineItem;
import bellano.util.AppletRegistry;
import bellano.util.Platform;
import bellano.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import netscape.security.PrivilegeManager;

class FtpRedlineRemover extends FtpRedlineTask
{
	
	/**
	 * The thread that started this task. Its selection is read here, and its entries and
	 * outputPath are filled in by prepareDocumentFromFtp.
	 */
	private RedlineRemoverThread owner; 

	public FtpRedlineRemover(RedlineRemoverThread owner, ProjectLocation location)
	{
		super(location);
		this.owner = owner;
		this.owner = owner;
	}

	public void removeRedlineRemote()
	{	
		
		DocumentViewer documentViewer = (DocumentViewer)AppletRegistry.
			getApplet("bellano.reviewer.DocumentViewer");
		
		LoginDialog dialog = new LoginDialog(documentViewer, taskInfo.getHost(), taskInfo.getPath(),taskInfo.getAccount());
		// The static lastPassword is set after each non-cancelled login, so it prefills the dialog
		// for later removals.
		if (RedlineRemoverThread.lastPassword != null)
			dialog.setPassword(RedlineRemoverThread.lastPassword);
		dialog.setLoginLabel(
			DocumentViewer.resourceBundle.getString("ID-DV-1307")); 

		dialog.present();
		// Blocks this worker thread until the dialog's monitor is notified. An interrupt just ends
		// the wait, and the cancel check below then decides what happens.
		synchronized (dialog)
		{
			try
			{
				dialog.wait();
			}
			catch (InterruptedException e)
			{
			} 
		}

		if (!dialog.isCancelled())
		{
			
			RedlineRemoverThread.lastPassword = dialog.getPassword();
	
			
			// Under Netscape, property, file and socket privileges are requested before any FTP or
			// file work starts.
			if (Platform.isNetscape())
			{
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege("UniversalPropertyWrite");
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				PrivilegeManager.enablePrivilege("UniversalFileWrite");
				PrivilegeManager.enablePrivilege("UniversalFileDelete");
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager.enablePrivilege("UniversalListen"); 
                PrivilegeManager.enablePrivilege("UniversalAccept");
			}

			
			// Five status rows, one per step below. Each step resets its row first and marks it
			// active only after the step returns.
			ItemListPanel statusDialog = new ItemListPanel(
				documentViewer, DocumentViewer.resourceBundle.getString(
				"ID-DV-1400")); 
			statusDialog.addItem(DocumentViewer.resourceBundle.getString(
				"ID-DV-1204"));
			statusDialog.addItem(DocumentViewer.resourceBundle.getString(
				"ID-DV-1202"));
			statusDialog.addItem(DocumentViewer.resourceBundle.getString(
				"ID-DV-1203"));
			statusDialog.addItem(DocumentViewer.resourceBundle.getString(
				"ID-DV-1401"));
			statusDialog.addItem(DocumentViewer.resourceBundle.getString(
				"ID-DV-1205"));

			try
			{
				
				statusDialog.setHeight(160);
				statusDialog.present();

				statusDialog.resetItem(0);
				connect();
				login(dialog.getUser(), dialog.getPassword());
				initTransfer();
				statusDialog.setItemActive(0, true);

				
				statusDialog.resetItem(1);
				// The lock file is held from before the download until after the upload, so the
				// read, edit and rewrite of Redline.xml form one unit for clients using the same
				// lock.
				acquireRemoteLock();
				statusDialog.setItemActive(1, true);

				
				statusDialog.resetItem(2); 

				// A false result means that neither the FTP download nor the 550 fallback produced
				// the file.
				if (!downloadRedline())
					fail("ERR-DV-22");
				loadRedlineXml();
				prepareDocumentFromFtp();
				writeLocalXml();
				replaceRemoteXml();

				statusDialog.setItemActive(2, true);
				// The lock is released before item files are deleted, since that step does not
				// touch Redline.xml.
				releaseRemoteLock();

				
				statusDialog.resetItem(3);
				deleteEntries(); 
				statusDialog.setItemActive(3, true);

				
				statusDialog.resetItem(4);
				closeConnection();

				
				statusDialog.setItemActive(4, true);

			
				statusDialog.dismiss();
				// The viewer gets the edited catalog and the path chosen by getSelectedName only
				// after every step succeeds.
				owner.viewer.setRedlineCatalog(session, owner.outputPath, true);
			}
			catch (Throwable e) 
			{
				
				// Both cleanup calls swallow their own FTP errors, so the user sees the message of
				// the original failure.
				releaseRemoteLock();
				closeConnection();
				statusDialog.dismiss();
				MessageDialog.showError(documentViewer, e.getMessage());
			}
			finally
			{
				
				deleteLocalXml();
			}
		}
   	}

	/**
	 * Parses the downloaded catalog and records the path to show next while the selection is still
	 * in it. It then removes the selection's subtree and the selection itself. owner.entries ends
	 * up holding the removed nodes plus the selection, which deleteEntries walks later. The edited
	 * catalog is serialised back into redlineXml for writeLocalXml.
	 */
	protected void prepareDocumentFromFtp() throws RedlineException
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

	/**
	 * Writes redlineXml as Redline.xml into the client's local directory, which downloadRedline
	 * set to the temporary directory. replaceRemoteXml then sends a file of that name.
	 */
	protected void writeLocalXml() throws RedlineException
	{
		FileOutputStream outputStream = null;
		try
		{
			outputStream = new FileOutputStream(new File(
				client.getLocalCurrentDir(), "Redline.xml"));
			XmlWriter.write(redlineXml, outputStream);

			outputStream.flush();
			outputStream.close();
		}
		catch (IOException e)
		{
			fail("ERR-DV-17");
		}
		finally
		{
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	} 

	protected void deleteEntries() throws RedlineException
	{
		try
		{
			// Item files live in the redline subdirectory of the project path, so the remote
			// directory is changed first. If that change fails, nothing is deleted.
			client.changeRemoteDir("redline");
		}
		catch (FTPException e)
		{
			
			
			
			throw new RedlineException(); 
		}
		if (owner.entries != null)
		{
			StringBuffer failedFiles = new StringBuffer();
			for (int i = 0; i < owner.entries.size(); i++)
			{
				// Folders in entries have no file of their own, so only items are deleted.
				if (owner.entries.elementAt(i) instanceof RedlineItem)
				{
					String itemPath = ((RedlineItem)owner.entries.elementAt(i)).
						getHref();
					String localFile = baseName(itemPath);
					try
					{
						client.deleteRemoteFile(localFile);
					}
					catch (FTPException e)
					{
						
						
						
						// A failed delete does not stop the loop. Names are gathered, e.g. "a.xml,
						// b.xml", and reported together after every item has been tried.
						if (failedFiles.length() > 0)
							failedFiles.append(", ");
						failedFiles.append(localFile);
					}
				}
			}
			if (failedFiles.length() > 0)
				failWithDetail("ERR-DV-22", failedFiles.toString());
		}
	} 

	/**
	 * Returns the text after the last slash, e.g. "redline/n1.xml" gives "n1.xml". A string with
	 * no slash is returned unchanged, and one ending in a slash gives an empty string.
	 */
	protected String baseName(String url)
	{
		String baseName;
		int pos;
		if ((pos = url.lastIndexOf("/")) != -1)
			baseName = url.substring(pos + 1);
		else
			baseName = url;
		return baseName;
	} 

	/**
	 * The result of delete is ignored, so a missing file is not an error here.
	 */
	protected void deleteLocalXml()
	{
		File xmlFile = new File(client.getLocalCurrentDir(), "Redline.xml");
		
		xmlFile.delete();
	} 
}
