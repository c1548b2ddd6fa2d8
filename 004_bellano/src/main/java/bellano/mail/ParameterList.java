package bellano.mail;

import java.util.Observable;
import java.util.Vector;

/**
 * <video class=el>
 *  <p><b class=el>
 *  ParameterList </b>holds the parameters of the classes derived
 *  from the MailHeader.
 *  </p>
 * </video>
 */
public class ParameterList extends Observable {

  /** <video class=el>Contains the list of the parameters.</video>*/
  protected Vector parameters = new Vector(1);

  /**
   * <video class=el>Constructor.</video>
   */
  public ParameterList() {
    super();
  }

  /**
   * <video class=el>
   *  Adds parameter to the list. If the other parameters in the
   *  list have the same name, this parameter will not be added.
   *  </p>
   * </video>
   * <p class=in><video class=el>parameter </video>the parameter which will be added</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if <code class=el>parameter </code>is <code class=el>null</code></p>
   */
  public void addParameter(HeaderParameter parameter) {
    if (parameter == null) {
      throw new IllegalArgumentException("parameter == null");
    }
    if (containsParameter(parameter)) {
      return;
    }
    parameters.addElement(parameter);
    setChanged();
    notifyObservers();
  }

  /**
   * <video class=el>
   *  Modifies the parameter if the given parameter exist in the list.
   *  If not, adds the parameter to the list. The name of the parameter
   *  to be modified or the parameter to be added should not be <code class=el>null</code>,
   *  but the value can be <code class=el>null</code>.
   * </video>
   * <p class=in><video class=el>name </video>the name of the parameter</p>
   * <p class=in><video class=el>value </video>the value of the parameter</p>
   * <p class=in><video class=el>IllegalArgumentException </video>if the name of the parameter is <code class=el>null</code></p>
   */
  public void setParameter(String name, String value) {
    if (name == null) {
      throw new IllegalArgumentException("name == null");
    }
    for (int i = 0; i < parameters.size(); i++) {
      if (((HeaderParameter)parameters.elementAt(i)).getName().equalsIgnoreCase(name)) {
        ((HeaderParameter)parameters.elementAt(i)).setValue(value);
        setChanged();
        notifyObservers();
        return;
      }
    }
    parameters.addElement(new HeaderParameter(name, value));
    setChanged();
    notifyObservers();
  }

  /**
   * <video class=el>
   *  Returns <code class=el>true</code> if the specified parameter
   *  exists in this list.
   * </video>
   * <p class=in><video class=el>parameter </video>parameter which must be searched for in the list</p>
   * <p class=out><video class=el>Whether this list contains the parameter</video></p>
   */
  public boolean containsParameter(HeaderParameter parameter) {
    if (parameter == null)
      return false;
    for (int i = 0; i < parameters.size(); i++) {
      if (((HeaderParameter)parameters.elementAt(i)).getName().equalsIgnoreCase(parameter.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * <video class=el>
   *  Encodes the parameters in the list into a string.
   *  The header strings of the parameters are appended one after the other.
   * </video>
   * <p class=out><video class=el>The encoded parameter list</video></p>
   */
  public String encode() {
    StringBuffer paramsString = new StringBuffer();
    for (int i = 0; i < parameters.size(); i++) {
      paramsString.append(((HeaderParameter)parameters.elementAt(i)).toHeaderString());
    }
    return paramsString.toString();
  }
}
