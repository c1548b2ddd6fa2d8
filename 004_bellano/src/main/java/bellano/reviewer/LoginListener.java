package bellano.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoginListener implements ActionListener {

	private final LoginDialog dialog;

    public void actionPerformed(ActionEvent event) {
        dialog.dismiss();
        // Wakes one thread waiting on the dialog after dismissing it; cancelled is left unchanged.
        synchronized (dialog) {
            dialog.notify();
        }
    }

    LoginListener(LoginDialog logindialog) {
        dialog = logindialog;
    }
}
