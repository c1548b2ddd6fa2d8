/*
 * Observer that rebuilds the owning ContentDisposition's header value each time it is notified;
 * the update arguments are ignored.
 */
package bellano.mail;

import java.util.Observable;
import java.util.Observer;

class DispositionObserver implements Observer {

	DispositionObserver(ContentDisposition owner) {
		this.owner = owner;
	}

	public void update(Observable o, Object arg) {
		owner.updateHeader();
	}

	private ContentDisposition owner;
}
