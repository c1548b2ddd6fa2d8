package bellano.reviewer;

import bellano.widgets.ImagePanel;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;

/**
 * Server log-in dialog overlay. The user can input a set of credentials to access a server.
 */
public class LoginDialog extends NotePanel {

	// Layout
	/**
	 * Padding insets around content.
	 */
    protected Insets padding = new Insets(5, 15, 5, 15);
    /**
     * Gap between components horizontally.
     */
    protected int gap = 6;
    /**
     * Gap between components vertically.
     */
    protected int rowGap = 2;

    // States
    /**
     * True if the dialog has been dismissed by cancelling it.
     */
    protected boolean cancelled;

    // Controls
    /**
     * Panel for displaying the logo.
     */
    protected ImagePanel logoPanel = new ImagePanel();

    /**
     * Field for displaying the server.
     */
    protected TextField serverField = new TextField();

    /**
     * Field for displaying the project in the dialog.
     */
    protected TextField projectField = new TextField();

    /**
     * Field for editing the user name in the dialog.
     */
    protected TextField userField = new TextField();

    /**
     * Field for editing the password in the dialog.
     */
    protected TextField passwordField = new TextField();

    /**
     * Button for cancelling the dialog.
     */
    protected Button cancelButton = new Button(DocumentViewer.resourceBundle.getString("ID-DV-1104"));

    /**
     * Button for logging in.
     */
    protected Button loginButton = new Button(DocumentViewer.resourceBundle.getString("ID-DV-1305"));

    /**
     * Array of label fields which denote the meaning of the corresponding edit fields.
     */
    protected Label[] labels = new Label[4];

    /**
     * Array of fields shown in the dialog.
     */
    protected TextField[] fields = {serverField, projectField, userField, passwordField};

    /**
     * Server and project are shown read-only, while user and password stay editable.
     */
    public LoginDialog(DocumentViewer viewer, String server, String project, String user) {
        super(viewer, DocumentViewer.resourceBundle.getString("ID-DV-1300"));

        Image image = ImageLoader.loadImage("Login.gif");

        if (image != null) {
            logoPanel.setImage(image);
        }

        add(logoPanel);

        // Initialize controls
        for (int i = 0; i < labels.length; i++) {
            // Label keys ID-DV-1301 to ID-DV-1304 follow field order: server, project, user,
            // password.
            labels[i] = new Label(DocumentViewer.resourceBundle.getString(new StringBuffer().append("ID-DV-130").append(Integer.toString(i + 1)).toString()), Label.CENTER);
            add(labels[i]);
            // labels[i] and fields[i] form one row and must stay paired by index.
            add(fields[i]);
        }

        add(loginButton);
        add(cancelButton);

        // Add button listeners
        loginButton.addActionListener(new LoginListener(this));
        cancelButton.addActionListener(new CancelListener(this));

        // Disable edit fields for the server and project
        serverField.setEditable(false);
        projectField.setEditable(false);

        // Mask password characters
        passwordField.setEchoChar('*');

        // Set given data
        setServer(server);
        setProject(project);
        setUser(user);
    }

    // ------------------------------------------------------------ Clients

    /**
     * Returns true if the dialog has been dismissed by cancelling it.
     */
    public boolean isCancelled() {
        // Only CancelListener sets this, so logging in leaves it false.
        return cancelled;
    }

    /**
     * Sets the server string displayed in the dialog.
     */
    public void setServer(String server) {
        serverField.setText(server);
    }

	/**
     * Sets the project string displayed in the dialog.
     */
    public void setProject(String project) {
        projectField.setText(project);
    }

    /**
     * Returns the user name specified in the dialog.
     */
    public String getUser() {
        return userField.getText();
    }

    /**
     * Sets the user name displayed in the dialog.
     */
    public void setUser(String user) {
        userField.setText(user);
    }

    /**
     * Returns the password specified in the dialog.
     */
    public String getPassword() {
        return passwordField.getText();
    }

    /**
     * Sets the password string displayed in the dialog.
     */
    public void setPassword(String password) {
        passwordField.setText(password);
    }

    /**
     * Sets the label of the login button.
     */
    public void setLoginLabel(String label) {
        loginButton.setLabel(label);
    }

    // ------------------------------------------------------- Component overrides

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        // Adjust size to fit preferred height
        int preferredHeight = 4 * labels[0].getPreferredSize().height + 6 * rowGap + loginButton.getPreferredSize().height + 2 * ViewerOverlay.inset + padding.top + padding.bottom;
        // At least 100 pixels are kept for the rows, buttons and padding.
        preferredHeight = Math.max(preferredHeight, 100);
        // Adds 6 pixels plus the title font height. A 150-pixel body with a 14-pixel font gives
        // 170.
        preferredHeight = preferredHeight + 3 + 3 + super.getFontHeight();

        // The dialog grows upward and keeps its bottom edge fixed: asking for 150 when 180 is
        // needed moves y up by 30.
        if (height < preferredHeight) {
            super.setBounds(x, y - (preferredHeight - height), width, preferredHeight);
        }

        // Get maximum label width
        int labelWidth = 0;
        int rowHeight = labels[0].getPreferredSize().height;

        for (int i = 0; i < labels.length; i++) {
            labelWidth = Math.max(labelWidth, labels[i].getPreferredSize().width);
        }

        // Adds 20 pixels of room beside the widest label.
        labelWidth += 20;

        // Adjust items
        Rectangle rect = getInnerRect();
        rect.x += padding.left;
        rect.y += padding.top;
        rect.width -= padding.left + padding.right;
        rect.height -= padding.top + padding.bottom;

        // The logo is a square whose side is the content height, placed at the left.
        logoPanel.setBounds(rect.x, rect.y, rect.height, rect.height);

        for (int i = 0; i < labels.length; i++) {
            // Row i starts at i * (rowHeight + rowGap) below the content top.
            labels[i].setBounds(rect.x + rect.height + gap, rect.y + i * rowHeight + i * rowGap, labelWidth, rowHeight);
            // Each field fills the width left over to the right of the logo and the label column.
            fields[i].setBounds(rect.x + rect.height + 2 * gap + labelWidth, rect.y + i * rowHeight + i * rowGap, rect.width - rect.height - 2 * gap - labelWidth, rowHeight);
        }

        Dimension loginSize = loginButton.getPreferredSize();
        Dimension cancelSize = cancelButton.getPreferredSize();
        // Both buttons share one size: the wider label plus 10, at least 70, with the login
        // button's height.
        Dimension buttonSize = new Dimension(Math.max(loginSize.width, cancelSize.width) + 10, loginSize.height);
        buttonSize.width = Math.max(buttonSize.width, 70);

        // Cancel sits on the left and the login button on the right. The pair is centred in the area
        // right of the logo and aligned to the content bottom.
        cancelButton.setBounds(rect.x + rect.height + (rect.width - rect.height - 2 * buttonSize.width - gap) / 2, rect.y + rect.height - buttonSize.height, buttonSize.width, buttonSize.height);
        loginButton.setBounds(rect.x + rect.height + (rect.width - rect.height - 2 * buttonSize.width - gap) / 2 + buttonSize.width + gap, rect.y + rect.height - buttonSize.height, buttonSize.width, buttonSize.height);
    }

}
