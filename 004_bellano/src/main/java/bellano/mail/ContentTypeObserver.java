package bellano.mail;

import java.util.Observable;
import java.util.Observer;

/**
 * <video class=el>
 *  Implements the change triggering of the <code class=el> ContentType</code>
 *  object
 * </video>
 */
class ContentTypeObserver implements Observer {

  private ContentType owner;

  /**
   * <video class=el>
   * This is the obligatory listener function. It is invoked
   * on the observable object when any change occurs on it. It
   * updates the header.
   * </video>
   * <p class=in><video class=el>o </video>the changing object invoking the update</p>
   * <p class=in><video class=el>obj </video>change details</p>
   */
  public void update(Observable o, Object obj) {
    owner.updateValue();
  }

  /**
   * <video class=el>
   *  Creates an observer instance connected with the owning header object
   * </video>
   * <p class=in><video class=el>owner </video>the header which is to be notified upon changes</p>
   */
  ContentTypeObserver(ContentType owner) {
    this.owner = owner;
  }
}
