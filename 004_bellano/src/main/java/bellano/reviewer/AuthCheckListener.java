/*
 * Keeps the owning panel's authorization controls enabled or disabled to match its checkbox, on
 * each checkbox item change.
 */
package bellano.reviewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AuthCheckListener implements ItemListener {

	private final ServerSettingsPanel owner;

    public void itemStateChanged(ItemEvent event) {
        // The current checkbox state is used instead of the event's value.
        owner.setAuthEnabled(owner.authCheckbox.getState());
    }

    AuthCheckListener(ServerSettingsPanel serversettingspanel) {
        owner = serversettingspanel;
    }
}
