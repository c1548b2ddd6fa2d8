package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmListener implements ActionListener {

	private final LoginDialog dialog;

    public void actionPerformed(ActionEvent event) {
        // confirmed is set before dismissing and notifying, so a thread woken on the dialog sees
        // it as true.
        dialog.confirmed = true;
        dialog.dismiss();

        synchronized (dialog) {
            dialog.notify();
        }
    }

    ConfirmListener(LoginDialog logindialog) {
        dialog = logindialog;
    }
}
