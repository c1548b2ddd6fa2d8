package bellano.reviewer;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * FormChangeListener for ReviewPanel
 * Notifies the panel's observers whenever the text of a field changes.
 */


class FormChangeListener implements TextListener
{

    private ReviewPanel panel;

    
    /**
     * Sets the changed flag first, since notifyObservers is skipped otherwise. Sends true, the
     * same as ReviewPanel.notifyChanged.
     */
    public void textValueChanged(TextEvent e)
	{
		panel.notifier.setChanged();
		panel.notifier.notifyObservers( new Boolean( true ) );
	}

	protected FormChangeListener( ReviewPanel p )
	{
		super();
		panel = p;
	}

}
