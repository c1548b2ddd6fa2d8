/*
 * Holds string preferences for one URL and serializes them. writeTo emits the URL as UTF, then the
 * pair count as an int, then each key and value as UTF; readFrom reads the same layout back.
 */
package bellano.reviewer.storage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

class PreferenceEntry
{
  protected URL url;
  /**
   * Maps String keys to String values; setValue rejects null for either.
   */
  protected Hashtable values;



/**
 * Leaves url null so that readFrom can fill it, or leave it null when the stored URL is malformed.
 */
public PreferenceEntry()
{
    super ();

  values = new Hashtable ();
}



public PreferenceEntry(
  URL url)
  throws IllegalArgumentException
{
  this ();
  setUrl (url);
}



public URL getUrl()
{
  return url;
}


public void setUrl(
  URL url)
  throws IllegalArgumentException
{
  if (url == null)
    throw new IllegalArgumentException ("url == null");
  this.url = url;
}


public String getValue(
  String key)
  throws IllegalArgumentException
{
  if (key == null)
    throw new IllegalArgumentException ("key == null");
  return (String)values.get (key);
}


public void setValue(
  String key,
  String value)
  throws IllegalArgumentException
{
  if (key == null)
    throw new IllegalArgumentException ("key == null");

  if (value == null)
    throw new IllegalArgumentException ("value == null");
  values.put (key, value);
}


public void readFrom(
  DataInput input)
  throws IOException
{
  int		entryCount;
  int		entryNumber;
  String	key;
  String	value;

  try
  {
    // A malformed URL is ignored but the pairs are still read, which keeps the stream aligned for
    // the next entry.
    url = new URL (input.readUTF ());
  }
  catch (MalformedURLException error)
  {
  }

  entryCount = input.readInt ();
  for (entryNumber = 0; entryNumber < entryCount; entryNumber++)
  {
    key = input.readUTF ();
    value = input.readUTF ();
    // Pairs merge into any existing values; when a key repeats, the last value read wins.
    values.put (key, value);
  }
}


public void writeTo(
  DataOutput output)
  throws IOException
{
  Enumeration	keys;
  Object	key;

  // Needs url to be set, since a null url throws NullPointerException here. Pairs follow Hashtable
  // enumeration order, not insertion order.
  output.writeUTF (url.toExternalForm ());
  output.writeInt (values.size ());
  keys = values.keys ();
  while (keys.hasMoreElements ())
  {
    key = keys.nextElement ();
    output.writeUTF ((String)key);
    output.writeUTF ((String)values.get (key));
  }
}


}
