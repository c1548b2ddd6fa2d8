/*
 * Keeps string preferences per URL in memory and persists them to a ".preferences" file in the
 * temp directory, guarded by a ".preferenceslock" file lock. lock obtains the lock and merges the
 * file into memory; unlock saves memory back to the file and releases the lock. getPreference and
 * setPreference touch only the in-memory table, so their changes reach disk only through unlock.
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
import java.nio.channels.OverlappingFileLockException;
import java.util.Enumeration;
import java.util.Hashtable;

public class PreferenceStore
{
  protected File directory;
  protected RandomAccessFile lockFile;
  /**
   * Maps each URL to its PreferenceEntry.
   */
  protected Hashtable entries;



public PreferenceStore()
{
    super ();

  directory = TempFileManager.getTempDirectory ();
  entries = new Hashtable ();
}



public String getPreference(
  URL url,
  String key)
  throws IllegalArgumentException
{
  if (url == null)
    throw new IllegalArgumentException ("url == null");

  // An unknown URL returns null without checking the key; a null key throws only when the URL has
  // an entry.
  if (entries.containsKey (url))
    return ((PreferenceEntry)entries.get (url)).getValue (key);

  return null;
}



public void setPreference(
  URL url,
  String key,
  String value)
  throws IllegalArgumentException
{
  PreferenceEntry	entry;


  if (url == null)
    throw new IllegalArgumentException ("url == null");

  if (entries.containsKey (url))
    ((PreferenceEntry)entries.get (url)).setValue (key, value);
  else
  {
    // The first value stored for a URL creates its entry; setValue rejects a null key or value
    // before the entry is stored.
    entry = new PreferenceEntry (url);
    entry.setValue (key, value);
    entries.put (url, entry);
  }
}


/**
 * Retries every 250 ms until the lock file opens and is locked, and waits without limit. Loading
 * then merges the file into memory, and the file's entries replace same-URL ones.
 */
public void lock()
{
  RandomAccessFile	file;


  // If the lock is already held the loop is skipped, and the file is still reloaded over memory.
  while (lockFile == null)
  {
    try
    {
      file = new RandomAccessFile (new File (directory, ".preferenceslock"), "rw");
      if (tryLockFile (file))
        lockFile = file;
      else
      {
        file.close ();
        throw new IOException ("lock held");
      }
    }
    catch (IOException error)
    {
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


static boolean tryLockFile(
  RandomAccessFile file)
  throws IOException
{
  try
  {
    // tryLock returns null when another process holds the lock, and throws
    // OverlappingFileLockException when this JVM already holds it; both cases count as not locked.
    return file.getChannel ().tryLock () != null;
  }
  catch (OverlappingFileLockException error)
  {
    return false;
  }
}


public void unlock()
{
  // Saves before releasing, so the next holder of the lock reads these values.
  save ();

  try
  {
    lockFile.close ();
  }
  catch (IOException error)
  {
  }
  // Resetting the field lets a later lock call acquire the file again. The in-memory entries are
  // kept, unlike in RedlineCache.
  lockFile = null;
}


protected void load()
{
  DataInputStream	input;
  PreferenceEntry	entry;


  input = null;
  try
  {
    input = new DataInputStream (new BufferedInputStream (new FileInputStream (new File (directory, ".preferences"))));
    // Reads entries until readFrom throws, normally an EOFException at the end of the file; a
    // missing file also ends loading quietly. Entries with no URL are dropped.
    while (true)
    {
      entry = new PreferenceEntry ();
      entry.readFrom (input);
      if (entry.getUrl () != null)
        entries.put (entry.getUrl (), entry);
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
  Enumeration		entriesEnumeration;


  try
  {
    // Opening truncates the file, so it ends up holding exactly the in-memory entries; I/O errors
    // are ignored.
    output = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (new File (directory, ".preferences"))));
    entriesEnumeration = entries.elements ();
    while (entriesEnumeration.hasMoreElements ())
      ((PreferenceEntry)entriesEnumeration.nextElement ()).writeTo (output);
    output.flush ();
    output.close ();
  }
  catch (IOException error)
  {
  }
}


}
