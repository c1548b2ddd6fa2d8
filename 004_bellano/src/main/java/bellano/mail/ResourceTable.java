package bellano.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <video class=el>
 *  <p><b class=el>
 *  ResourceTable </b>initializes a hashtable with the definitions
 *  read from a resource.
 *  </p>
 * </video>
 */
public class ResourceTable {

  /** <video class=el>The name of the resource.</video>*/
  protected String resourceName;

  /** <video class=el>The hashtable which is initialized.</video>*/
  protected Hashtable table;

  /**
   * <video class=el>
   *  Constructs a <b class=el>ResourceTable </b>object to initialize the hashtable
   *  with the definitions of the given resource.
   *  The resource should contain definitions like this:
   *  </p>
   *  <pre>
   *  KEY      = VALUE ; VALUE2 ;
   *  </pre>
   * </video>
   * <p class=in><video class=el>resourceName </video>name of the resource which holds the definitions
   */
  protected ResourceTable(String resourceName) {
    this.resourceName = resourceName;
    this.table = new Hashtable(100);
  }

  /**
   * <video class=el>Loads table with the resource definition.</video>
   */
  protected Hashtable load() {
    InputStream is = getClass().getResourceAsStream(this.resourceName);
    if (is == null)
      return null;

    LineNumberReader reader = new LineNumberReader(new InputStreamReader(is));
    String line;

    try {
      while ((line = reader.readLine()) != null) {
        parseLine(line);
      }
    }
    catch (IOException e) {
      if (this.table.isEmpty()) {
        return null;
      }
    }
    finally {
      try {
        reader.close();
      }
      catch (IOException ex) {
      }
    }

    return this.table;
  }

  /**
   * <video class=el>Parses one line of the resource.</video>
   */
  protected void parseLine(String line) {
    int pos;
    line = line.trim();
    // A '#' starts a comment that runs to the end of the line.
    if ((pos = line.indexOf('#')) != -1) {
      line = line.substring(0, pos);
    }

    if (line.length() > 0) {
      StringTokenizer rule = new StringTokenizer(line);
      if (rule.countTokens() >= 3) {
        String key = rule.nextToken();
        if (!rule.nextToken().equals("=")) {
          return;
        }

        Vector values = new Vector();
        String value;
        while (rule.hasMoreTokens()) {
          value = rule.nextToken();
          if (!value.equals(";")) {
            values.addElement(value);
          }
        }

        if (values.size() > 1) {
          this.table.put(key.toUpperCase(), values);
        }
        else if (!values.isEmpty()) {
          this.table.put(key.toUpperCase(), values.firstElement());
        }
      }
    }
  }

  /**
   * <video class=el>
   * Initializes a hashtable with the specified resource.
   * </video>
   * <p class=in><video class=el>resourceName </video>the name of the resource which holds the definitions</p>
   * <p class=out><video class=el>The loaded hashtable</video></p>
   */
  public static Hashtable loadTable(String resourceName) {
    return new ResourceTable(resourceName).load();
  }
}
