package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {

	private final LoginDialog dialog;

    public void actionPerformed(ActionEvent event) {
        // cancelled is set before dismissing and notifying, so a thread woken on the dialog sees
        // it as true.
        dialog.cancelled = true;
        dialog.dismiss();

        synchronized (dialog) {
            dialog.notify();
        }
    }

    CancelListener(LoginDialog logindialog) {
        dialog = logindialog;
    }
}
