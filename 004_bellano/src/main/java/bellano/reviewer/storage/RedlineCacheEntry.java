/*
 * Describes one cached file: its catalog URL, content digest string, item id, file name inside the
 * temp directory and expiry date. Every setter rejects null, so a constructed entry has no null
 * fields. getFile and exists resolve the name against TempFileManager.getTempDirectory at the
 * moment of the call.
 */
package bellano.reviewer.storage;

import java.io.File;
import java.net.URL;
import java.util.Date;

public class RedlineCacheEntry
{
  protected URL catalogUrl;
  protected String contentMd5;
  protected String itemId;
  /**
   * A bare name resolved under the temp directory, not a full path.
   */
  protected String filename;
  protected Date expiration;



public RedlineCacheEntry(
  URL _catalogUrl,
  String _contentMd5,
  String _itemId,
  String _filename,
  Date _expiration)
  throws IllegalArgumentException
{
    super ();

  setCatalogUrl (_catalogUrl);
  setContentMd5 (_contentMd5);
  setItemId (_itemId);
  setFilename (_filename);
  setExpiration (_expiration);
}



public URL getCatalogUrl()
{
  return catalogUrl;
}

public void setCatalogUrl(
  URL _catalogUrl)
  throws IllegalArgumentException
{
  if (_catalogUrl == null)
    throw new IllegalArgumentException ("catalogURL == null");
  catalogUrl = _catalogUrl;
}



public String getContentMd5()
{
  return contentMd5;
}

public void setContentMd5(
  String _contentMd5)
  throws IllegalArgumentException
{
  if (_contentMd5 == null)
    throw new IllegalArgumentException ("catalogContentMD5 == null");
  contentMd5 = _contentMd5;
}



public String getItemId()
{
  return itemId;
}

public void setItemId(
  String _itemId)
  throws IllegalArgumentException
{
  if (_itemId == null)
    throw new IllegalArgumentException ("itemId == null");
  itemId = _itemId;
}



public String getFilename()
{
  return filename;
}



public File getFile()
{
  // Builds a new File on each call from the current temp directory.
  return new File (TempFileManager.getTempDirectory (), filename);
}


public void setFilename(
  String _filename)
  throws IllegalArgumentException
{
  if (_filename == null)
    throw new IllegalArgumentException ("filename == null");
  filename = _filename;
}



public Date getExpiration()
{
  return expiration;
}

public void setExpiration(
  Date _expiration)
  throws IllegalArgumentException
{
  if (_expiration == null)
    throw new IllegalArgumentException ("expiration == null");
  expiration = _expiration;
}



public boolean isExpired()
{
  // Expired only when strictly earlier than now; an expiration in the current millisecond is not
  // yet expired.
  return expiration.before (new Date ());
}



public boolean exists()
{
  File	file;

  file = new File (TempFileManager.getTempDirectory (), filename);
  // isFile already requires the file to exist, so a directory with the same name gives false.
  if (file.isFile () && file.exists ())
    return true;

  return false;
}


}
