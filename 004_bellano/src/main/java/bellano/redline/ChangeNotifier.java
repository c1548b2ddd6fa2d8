package bellano.redline;

import java.util.Observable;

/**
 * Notifies the observers of a drawing when its content changes.
 * The drawing keeps an object of this class because Observable
 * declares setChanged and clearChanged protected.
 */
final class ChangeNotifier extends Observable
{
	/* These methods are the same as those defined in Observable except
	   they are public so that Drawing can call them. */
	
	public void setChanged()
	{
		// Observable.notifyObservers does nothing unless this was called first, and
		// Drawing.notifyChanged calls it just before.
		super.setChanged();
	}
	
	public void clearChanged()
	{
		super.clearChanged();
	}
	
	ChangeNotifier(Drawing anr)
	{
	}
} /* End of class ChangeNotifier */
