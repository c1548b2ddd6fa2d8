package bellano.reviewer;

import java.util.Observable;

/**
 * ChangeNotifier for ReviewPanel
 * The purpose of this class is to make the protected setChanged method
 * visible only inside this package.
 */


class ChangeNotifier extends Observable
{

    /**
     * Observable.notifyObservers does nothing unless this flag is set first, so callers set it
     * immediately before notifying.
     */
    public void setChanged()
	{
		super.setChanged();
	}

	public void clearChanged()
	{
		super.clearChanged();
	}

	protected ChangeNotifier( ReviewPanel panel )
	{
	}
}
