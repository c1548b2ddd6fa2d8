/*
 * Tracks cached redline files per catalog URL in an in-memory list that is persisted to
 * ".redlinecache" under a ".cachelock" file lock. lock waits for the lock and then loads the
 * records; loading drops records whose file is missing and deletes the files of expired ones.
 * unlock saves the list, empties it and releases the lock, so the list is meant to be used between
 * those two calls. findEntries and removeEntries match entries by catalog URL equality.
 */
package bellano.reviewer.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

public class RedlineCache
{
  protected File directory;
  protected RandomAccessFile lockFile;
  /**
   * Holds RedlineCacheEntry objects in insertion order; duplicates are allowed.
   */
  protected Vector entries;



public RedlineCache()
{
    super ();

  directory = TempFileManager.getTempDirectory ();
  entries = new Vector ();
}



public void addEntry(
  RedlineCacheEntry entry)
  throws IllegalArgumentException
{
  // Appends the entry without checks, so the same entry can be listed twice.
  entries.addElement (entry);
}



public Vector findEntries(
  URL _catalogUrl)
  throws IllegalArgumentException
{
  int			entryNumber;
  RedlineCacheEntry	entry;
  Vector		result;

  if (_catalogUrl == null)
    throw new IllegalArgumentException ("catalogURL == null");

  result = new Vector ();
  for (entryNumber = 0; entryNumber < entries.size (); entryNumber++)
  {
    entry = (RedlineCacheEntry)entries.elementAt (entryNumber);
    if (entry.getCatalogUrl ().equals (_catalogUrl))
      result.addElement (entry);
  }

  // Returns null rather than an empty Vector when nothing matches, so callers must check for null.
  if (result.isEmpty ())
    return null;
  return result;
}



public void removeEntries(
  URL _catalogUrl)
  throws IllegalArgumentException
{
  int		entryNumber;

  if (_catalogUrl == null)
    throw new IllegalArgumentException ("catalogURL == null");

  // Walks backwards so that removing an element does not shift indexes still to be visited: with
  // [A, A], index 1 is removed first and then index 0.
  for (entryNumber = entries.size () - 1; entryNumber >= 0; entryNumber--)
  {
    if (_catalogUrl.equals (((RedlineCacheEntry)entries.elementAt (entryNumber)).getCatalogUrl ()))
    {
      entries.removeElementAt (entryNumber);
    }
  }
}



/**
 * Retries every 250 ms until the lock file opens and is exclusively locked, then merges the saved
 * entries into the list.
 */
public void lock()
{
  while (lockFile == null)
  {
    try
    {
      lockFile = new RandomAccessFile (new File (directory, ".cachelock"), "rw");
      if (!PreferenceStore.tryLockFile (lockFile))
        throw new IOException ("cache lock held");
    }
    catch (IOException error)
    {
      try
      {
        // Closes the file that failed to lock, so no handle is left open before the retry.
        if (lockFile != null)
          lockFile.close ();
      }
      catch (IOException errorClose)
      {
      }
      lockFile = null;
      try
      {
        Thread.sleep (250);
      }
      catch (InterruptedException errorInterrupted)
      {
      }
    }
  }

  load ();
}


public void unlock()
{
  save ();
  // Emptying the list keeps the next lock's load from adding duplicates of entries still held in
  // memory.
  entries.removeAllElements ();

  try
  {
    lockFile.close ();
  }
  catch (IOException error)
  {
  }
  lockFile = null;
}


protected void load()
{
  DataInputStream	input;
  RedlineCacheEntry	cacheEntry;


  input = null;
  try
  {
    input = new DataInputStream (new BufferedInputStream (new FileInputStream (new File (directory, ".redlinecache"))));
    while (true)
    {
      // Each record holds the catalog URL, content MD5, item id and filename as UTF, then the
      // expiration in epoch milliseconds, matching save. Java evaluates the arguments left to
      // right, which keeps this order. A malformed URL throws MalformedURLException, an
      // IOException, so it ends loading.
      cacheEntry = new RedlineCacheEntry (
        new URL (input.readUTF ()), input.readUTF (), input.readUTF (),
        input.readUTF (), new Date (input.readLong ()));

      // A record whose file is gone is dropped; an expired record's file is deleted and the record
      // is not kept, so the next save omits it.
      if (cacheEntry.exists ())
      {
        if (cacheEntry.isExpired ())
          cacheEntry.getFile ().delete ();
        else
          entries.addElement (cacheEntry);
      }
    }
  }
  catch (IOException error)
  {
  }
  finally
  {
    try
    {
      if (input != null)
        input.close ();
    }
    catch (IOException error)
    {
    }
  }
}


protected void save()
{
  DataOutputStream	output;
  RedlineCacheEntry	entry;
  int			entryNumber;

  try
  {
    output = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (new File (directory, ".redlinecache"))));
    for (entryNumber = 0; entryNumber < entries.size (); entryNumber++)
    {
      entry = (RedlineCacheEntry)entries.elementAt (entryNumber);
      output.writeUTF (entry.getCatalogUrl ().toExternalForm ());
      output.writeUTF (entry.getContentMd5 ());
      output.writeUTF (entry.getItemId ());
      output.writeUTF (entry.getFilename ());
      // The expiration is written as epoch milliseconds, which load turns back into a Date.
      output.writeLong (entry.getExpiration ().getTime ());
    }
    output.flush ();
    output.close ();
  }
  catch (IOException error)
  {
  }
}


}
