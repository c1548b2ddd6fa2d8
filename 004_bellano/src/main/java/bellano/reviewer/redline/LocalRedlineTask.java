/*
 * Lock and catalog-file handling for redline tasks on a local project directory. acquireLocalLock
 * and releaseLocalLock bracket edits of Redline.xml, which loadRedlineXml parses into redlineXml
 * and writeRedlineXml saves back. Every file is resolved against the project path from the task's
 * ProjectLocation.
 */
package bellano.reviewer.redline;

import bellano.reviewer.catalog.ProjectLocation;
import bellano.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;

import org.apache.xerces.parsers.DOMParser;

public class LocalRedlineTask extends RedlineTaskBase
{ 
	/**
	 * Open handle whose channel holds the lock. It is non-null exactly while this task owns the
	 * lock.
	 */
	protected RandomAccessFile lockFile;
	protected boolean redlineExists;

	public LocalRedlineTask(ProjectLocation location)
	{
		super(location);
	}

	/**
	 * There is no time limit and 1 s passes between tries. The file lock on the open handle
	 * serves as the lock until releaseLocalLock closes it. An interrupt ends the task with
	 * ERR-DV-17.
	 */
	protected void acquireLocalLock() throws RedlineException
	{
		// Retry until the lock file can be opened and locked
		while (lockFile == null)
		{
			try
			{
				
				// Mode rw creates client.lock if it is absent. The file is never deleted; only its
				// lock is taken and released.
				RandomAccessFile file = new RandomAccessFile(new File(taskInfo.
					getPath(), "client.lock"), "rw");
				boolean locked = false;
				try
				{
					// tryLock returns null when another process holds the lock, and a lock already
					// held in this JVM raises OverlappingFileLockException. Both cases leave
					// locked false, and the handle is then closed so failed tries do not leak
					// files.
					locked = file.getChannel().tryLock() != null;
				}
				catch (OverlappingFileLockException e2)
				{
				}
				finally
				{
					if (!locked)
					{
						file.close();
					}
				}
				if (!locked)
				{
					throw new IOException("Lock file is held");
				}
				lockFile = file;
			}
			catch(IOException e)
			{
				
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e1)
				{
					fail("ERR-DV-17");
				} 
			}
		}
	} 

	protected void releaseLocalLock()
	{
		if (lockFile != null)
		{
			try
			{
				lockFile.close();
			}
			catch (IOException e)
			{
			} 
			// Closing the file releases the lock, and clearing the field makes a second call do
			// nothing.
			lockFile = null;
		}
	} 

	protected void loadRedlineXml() throws RedlineException
	{
		File xmlFile = new File(taskInfo.getPath(), "Redline.xml");
		// When the file is absent, redlineExists is false and redlineXml is not changed.
		if (xmlFile.exists() == true)
		{
			redlineExists = true; 

			
			try
			{
				DOMParser domParser = new DOMParser();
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

	protected void writeRedlineXml() throws RedlineException
	{
		try
		{
			FileOutputStream outputStream = new FileOutputStream(new File(
				taskInfo.getPath(), "Redline.xml"));
			try
			{
				XmlWriter.write(redlineXml, outputStream);

				outputStream.flush();
			}
			finally
			{
				// The stream is closed even when writing fails. Any IOException from opening,
				// writing or closing becomes ERR-DV-17.
				outputStream.close();
			}
		}
		catch (IOException e)
		{
			fail("ERR-DV-17");
		}
	} 
}
