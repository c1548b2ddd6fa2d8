/*
 * Shared FTP steps for redline tasks. A subclass calls connect, login and initTransfer, then
 * brackets its catalog edit with acquireRemoteLock and releaseRemoteLock, using downloadRedline,
 * loadRedlineXml and replaceRemoteXml to move Redline.xml between the server and a local temporary
 * directory. One FTPClient is created per task and shared by all steps, together with its current
 * remote and local directories. Failing steps raise a RedlineException through fail or
 * failWithDetail with their own message key, while the lock, unlock and disconnect steps swallow
 * FTP errors.
 */
package bellano.reviewer.redline;

import bellano.cache.UrlUtils;
import bellano.ftp.FTPClient;
import bellano.ftp.FTPException;
import bellano.reviewer.CatalogViewer;
import bellano.reviewer.DocumentViewer;
import bellano.reviewer.catalog.ProjectLocation;
import bellano.reviewer.storage.TempFileManager;
import bellano.util.AppletRegistry;
import bellano.util.Stopwatch;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;

abstract class FtpRedlineTask extends RedlineTaskBase
{
	protected FTPClient client;

	/**
	 * Set by loadRedlineXml to record whether the local copy of Redline.xml existed.
	 */
	protected boolean redlineExists;
	
	public FtpRedlineTask(ProjectLocation location)
	{
		super(location);
		client = new FTPClient();
		client.setResourceManager(DocumentViewer.resourceBundle);
	}

	protected void connect() throws RedlineException
	{
		try
		{
			client.connect(taskInfo.getHost(), taskInfo.getPort());
		}
		catch (FTPException e)
		{
			failWithDetail("ERR-DV-10", e.getMessage());
		}
	} 
		
	protected void login(String domain, String password) throws RedlineException
	{
		try
		{
			client.login(domain, password);
			// Every later remote name, including the lock file and Redline.xml, is relative to the
			// project path entered here.
			client.changeRemoteDir(taskInfo.getPath());
			client.setType(2);
		}
		catch (FTPException e)
		{
			failWithDetail("ERR-DV-11", e.getMessage());
		}
	} 

	protected void initTransfer() throws RedlineException
	{
		try
		{
			client.doPassive();
		}
		catch (FTPException e)
		{
			failWithDetail("ERR-DV-12", e.getMessage());
		}
	} 

	protected void closeConnection()
	{
		try
		{
			client.disconnect();
		}
		catch (FTPException e)
		{
		}
	}

	/**
	 * Creates client.lock on the server as a mutual-exclusion marker, retrying every 2.5 s for up
	 * to 2 minutes (about 48 tries). If every attempt fails, the method still returns normally and
	 * the caller goes on.
	 */
	protected void acquireRemoteLock()
	{
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();
		while (stopwatch.getElapsed() < 2 * 60 * 1000)
		{
			try
			{
				client.createFile("client.lock");
				break; 
			}
			catch (FTPException e)
			{
				try
				{
					Thread.sleep(2500);
				}
				catch(InterruptedException e1)
				{
				} 
			}
		} 
	} 

	protected void releaseRemoteLock()
	{
		try
		{
			client.deleteRemoteFile("client.lock");
		}
		catch (FTPException e)
		{
		} 
	} 
		
	protected boolean downloadRedline() throws RedlineException
	{
		boolean status;
		try
		{
			// Downloads into the temporary directory. Later reads, writes and the upload use
			// client.getLocalCurrentDir(), so they depend on this change.
			client.changeLocalDir(TempFileManager.getTempDirectory().
				getAbsolutePath());
			client.getFile("Redline.xml");
			status = true;
		}
		catch (FTPException e)
		{
			status = false;
	
			int errorCode = 0;
			boolean errorCodeObtained = true;
			if (e.getResponse() == null ||
				e.getResponse().getMessage() == null)
				errorCodeObtained = false;
				
			if (errorCodeObtained)
			{
				// The reply code is the first whitespace-separated token, e.g. "550 File not
				// found" yields 550. An empty or non-numeric message leaves the result false.
				StringTokenizer parser = new StringTokenizer(e.getResponse().
					getMessage());
				if (parser.countTokens() > 0)
				{
				
					try
					{
						errorCode = Integer.parseInt(parser.nextToken());
					}
					catch (NumberFormatException ex)
					{
						errorCodeObtained = false;
					} 
				}
				else
					errorCodeObtained = false;
			} 

			// On reply 550 the file is copied from the catalog's own URL instead
			if (errorCodeObtained && (errorCode == 550))
			{	
				
				CatalogViewer catalogViewer = (CatalogViewer)AppletRegistry.
					getApplet("bellano.reviewer.CatalogViewer");
				if (catalogViewer != null)
				{
					try
					{
						URL redlineUrl = catalogViewer.resolveUrl("Redline.xml");
						File redlineFile = new File(client.getLocalCurrentDir(),
							"Redline.xml");
						// status becomes whatever the copy reports. A missing CatalogViewer or a
						// malformed URL leaves it false.
						status = UrlUtils.copyToFile(redlineUrl, redlineFile);
					}
					catch (MalformedURLException ex)
					{
					} 
				}
			}
		}
		return status;
	} 

	protected void loadRedlineXml() throws RedlineException
	{
		File xmlFile = new File(client.getLocalCurrentDir(), "Redline.xml");
		if (xmlFile.exists() == true)
		{
			redlineExists = true; 

			
			try
			{
				DOMParser domParser = new DOMParser();
				// External general and parameter entities are turned off, so parsing reads only
				// the downloaded file.
				domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domParser.parse(xmlFile.getAbsolutePath());
				redlineXml = domParser.getDocument();
			}
			catch (Exception e)
			{
				fail("ERR-DV-15");
			}
		}
		else
		{
			
			redlineExists = false;
		}
	} 

	/**
	 * The old remote file is deleted first, with errors ignored so an absent file is not a
	 * failure. Only an upload error is reported.
	 */
	protected void replaceRemoteXml() throws RedlineException
	{
		try
		{
			try
			{
				client.deleteRemoteFile("Redline.xml");
			}
			catch (FTPException e)
			{
			}

			client.putFile("Redline.xml");
		}
		catch (FTPException e)
		{
			failWithDetail("ERR-DV-18", e.getMessage());
		}
	} 
}
