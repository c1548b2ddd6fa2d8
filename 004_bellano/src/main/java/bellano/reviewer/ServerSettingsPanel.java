package bellano.reviewer;

import bellano.widgets.LabelBox;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;

/**
 * LabelBox for defining server settings in the viewer.
 *  This panel contains controls for defining the server, the connection timeout and the
 * authorization settings.
 */
public class ServerSettingsPanel extends LabelBox {

	// Controls
    /**
     * Field for editing the name of the server.
     */
    protected TextField nameField = new TextField();

    /**
     * Field for editing the connection timeout time on the server.
     */
    protected TextField timeoutField = new TextField();

    /**
     * Check box for turning authorization on/off for the server.
     */
    protected Checkbox authCheckbox = new Checkbox();

    /**
     * Field for editing the user name.
     */
    protected TextField userField = new TextField();

    /**
     * Field for editing the password.
     */
    protected TextField passwordField = new TextField();

    /**
     * Array of components displated in the panel.
     */
    protected Component[] components = {null, nameField, null, timeoutField, null, authCheckbox, null, userField, null, passwordField};

    // Layout
    /**
     * Height of the panel's rows.
     */
    protected int rowHeight = 20;

    /**
     * Size of the gap between components.
     */
    protected int gap = 1;

    /**
     * Padding between the panel's border and its content.
     */
    protected Insets padding = new Insets(5, 5, 5, 5);

    /**
     * True if the authorization controls are enabled.
     */
    protected boolean authEnabled;

    /**
     * Constructs a <code>ServerSettingsPanel</code> object and initializes its controls.
     */
    public ServerSettingsPanel() {
        super(DocumentViewer.resourceBundle.getString("ID-DV-6"));
        // Slots 0, 2, 6 and 8 hold labels and odd slots hold the inputs, with the checkbox in slot
        // 5. Slot 4 stays null, so that row is left blank.
        components[0] = new Label(DocumentViewer.resourceBundle.getString("ID-DV-500"));
        components[2] = new Label(DocumentViewer.resourceBundle.getString("ID-DV-501"));
        components[6] = new Label(DocumentViewer.resourceBundle.getString("ID-DV-502"));
        components[8] = new Label(DocumentViewer.resourceBundle.getString("ID-DV-503"));

        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                add(components[i]);
            }
        }

        // The default of 25 matches the fallback in getTimeout.
        timeoutField.setText("25");
        passwordField.setEchoChar('*');
        authCheckbox.setLabel(DocumentViewer.resourceBundle.getString("ID-DV-505"));
        authCheckbox.setState(false);
        // This disables slots 6 to 9, because the new label in slot 6 starts out enabled.
        setAuthEnabled(false);
        authCheckbox.addItemListener(new AuthCheckListener(this));
    }

    // ------------------------------------------------------- Clients

    /**
     * Returns the server name specified by the panel.
     */
    public String getServerName() {
        return nameField.getText();
    }

    /**
     * Sets the name of the server to be shown by the panel.
     */
    public void setServerName(String name) {
        nameField.setText(name);
    }

    /**
     * Returns the server timeout time specified by the panel.
     */
    public int getTimeout() {
        try {
            return Integer.parseInt(timeoutField.getText());
        }
        catch (NumberFormatException exception) {
            // Non-numeric text falls back to 25, the same as the default.
            return 25;
        }
    }

    /**
     * Sets the timeout time on the server to be shown by the panel.
     */
    public void setTimeout(int timeout) {
        timeoutField.setText(Integer.toString(timeout));
    }

    /**
     * Returns true if the user has turned authentification on in the panel.
     */
    public boolean isAuthChecked() {
        return authCheckbox.getState();
    }

    /**
     * Returns the name of the user as specified in the panel.
     */
    public String getUser() {
        return userField.getText();
    }

    /**
     * Sets the name of the user to be shown by the panel.
     */
    public void setUser(String user) {
        userField.setText(user);
    }

    /**
     * Returns the password as specified in the panel.
     */
    public String getPassword() {
        return passwordField.getText();
    }

    // ------------------------------------------------------- Component overrides

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling the panel disables the user and password rows again while authorization is off.
        if (enabled && !authEnabled) {
            setAuthEnabled(false);
        }
    }

    public Dimension getPreferredSize() {
        int width = 0;

        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                width = Math.max(width, components[i].getPreferredSize().width);
            }
        }

        // The height counts all ten slots, including null ones, plus the gaps between them, the
        // vertical padding and the inherited labelHeight.
        return new Dimension(width + 10, components.length * rowHeight + (components.length - 1) * gap
                + padding.top + padding.bottom + labelHeight);
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // rowHeight must be refreshed before the rows are placed.
        updateRowHeight();

        Rectangle rect = getInnerRect();

        for (int i = 0; i < components.length; i++) {
            if (components[i] != null) {
                // Row i is at i * (gap + rowHeight). With rowHeight 20, the password field (slot
                // 9) starts 189 pixels down.
                components[i].setBounds(rect.x, rect.y + i * (gap + rowHeight), rect.width, rowHeight);
            }
        }
    }

    public Rectangle getInnerRect() {
        Rectangle rect = super.getInnerRect();
        rect.x += padding.left;
        rect.width -= padding.left + padding.right;
        rect.y += padding.top;
        rect.height -= padding.top + padding.bottom;

        return rect;
    }

    // -------------------------------------------------------- Internal methods

    // Update rowHeight value when font changes
    protected void updateRowHeight() {
        FontMetrics fontMetrics = getFontMetrics(getFont());
        // The line height plus 6 pixels, the same rule as StylePanel.getFontHeight.
        rowHeight = fontMetrics.getHeight() + 2 + 2 + 2;
    }

    protected void setAuthEnabled(boolean set) {
        // Slot 6's enabled state is the reference. Slots 6 to 9 are the user and password labels
        // and fields, and authEnabled is only updated when they change.
        if (components[6].isEnabled() != set) {
            // Authorization controls must be toggled
            authEnabled = set;

            for (int i = 6; i < 10; i++) {
                components[i].setEnabled(set);
            }
        }
    }

}
