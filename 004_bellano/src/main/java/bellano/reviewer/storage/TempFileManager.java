/*
 * Serves two roles. An instance keeps a list of files registered for deletion, and the static
 * getInstance creates one shared instance on first use. The static getTempDirectory chooses and
 * caches a directory: first java.home/ReviewerTemp/<user.name>, then user.home/ReviewerTemp, and
 * another fallback if creating the directory fails. Under Netscape it requests browser privileges
 * before touching files or properties.
 */
package bellano.reviewer.storage;

import bellano.util.Display;
import bellano.util.Platform;

import java.io.File;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class TempFileManager
{
  protected Vector files;
  /**
   * Created on the first getInstance call and reused after that.
   */
  protected static TempFileManager instance;
  /**
   * Cached once chosen; while it stays null, each call runs the selection again.
   */
  protected static File tempDirectory;


public TempFileManager()
{
    super ();

  files = new Vector ();
}


public void addFile(
  File file)
{
  if (file == null)
    throw new IllegalArgumentException ("file == null");

  // Files equal by File.equals are kept only once.
  if (!containsFile (file))
    files.addElement (file);
}


public void deleteFiles()
{
  int		fileNumber;
  File		file;

  if (Platform.isNetscape ())
  {
    PrivilegeManager.enablePrivilege ("UniversalFileRead");
    PrivilegeManager.enablePrivilege ("UniversalFileDelete");
  }

  for (fileNumber = 0; fileNumber < files.size (); fileNumber++)
  {
    file = (File)files.elementAt (fileNumber);
    // Deletes only regular files and ignores the result of delete; the list is kept until clear is
    // called.
    if (file.isFile ())
      file.delete ();
  }
}


public void clear()
{
  files.removeAllElements ();
}


protected boolean containsFile(
  File file)
{
  int		fileNumber;

  for (fileNumber = 0; fileNumber < files.size (); fileNumber++)
  {
    if (file.equals (files.elementAt (fileNumber)))
      return true;
  }

  return false;
}



public static TempFileManager getInstance()
{
  if (instance == null)
    instance = new TempFileManager ();

  return instance;
}



public static File getTempDirectory()
{
  SecurityManager	securityManager;
  String		path;


  // initialize tempDirectory
  if (tempDirectory == null)
  {
    // get jre's home directory
    if (Platform.isNetscape ())
    {
      PrivilegeManager.enablePrivilege ("UniversalPropertyRead");
      PrivilegeManager.enablePrivilege ("UniversalFileRead");
      PrivilegeManager.enablePrivilege ("UniversalFileWrite");
    }

    securityManager = System.getSecurityManager ();
    try
    {
      path = System.getProperty ("java.home");
      if (path != null)
      {
        // checkWrite or checkRead throws SecurityException when access is denied; the catch leaves
        // tempDirectory null, so user.home is tried next.
        if (securityManager != null)
        {
          securityManager.checkWrite (path);
          securityManager.checkRead (path);
        }
        // For example, java.home "/opt/jre" and user.name "u1" give /opt/jre/ReviewerTemp/u1.
        tempDirectory = new File (path, "ReviewerTemp");
        path = System.getProperty ("user.name");
        // Without user.name, every user shares java.home/ReviewerTemp.
        if (path != null)
          tempDirectory = new File (tempDirectory, path);
      }
    }
    catch (SecurityException error)
    {
    }

    // find the user's home directory
    if (tempDirectory == null)
    {
      try
      {
        path = System.getProperty ("user.home");
        if (path != null)
        {
          if (securityManager != null)
          {
            securityManager.checkWrite (path);
            securityManager.checkRead (path);
          }
          tempDirectory = new File (path, "ReviewerTemp");
        }
      }
      catch (SecurityException error)
      {
        // tempDirectory == null
      }
    }

    // create directory
    if (tempDirectory != null && !tempDirectory.exists () &&
        !tempDirectory.mkdirs ())
    {
      // When mkdirs fails, the directory moves: on Mac to ReviewerTemp beside the working
      // directory (under its parent), elsewhere to user.home/ReviewerTemp. If no directory was
      // chosen above, none is created and null is returned.
      if (Display.isMac ())
        tempDirectory = new File (new File (System.getProperty ("user.dir")).getParent (), "ReviewerTemp");
      else
        tempDirectory = new File (System.getProperty ("user.home"), "ReviewerTemp");
      // The result of this mkdirs is ignored, so the returned directory may not exist.
      tempDirectory.mkdirs ();
    }
  }

  return tempDirectory;
}


}
