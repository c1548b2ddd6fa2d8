/*
 * Lays out and drives a mail-composing panel: a toolbar and status label across the top, the mail
 * form below, and an optional SMTP settings panel to the right of a draggable divider. Toolbar
 * presses, list selections and divider moves come back through the helper listener classes to
 * methods here. Sending is handed to a SendThread, which reads this panel's fields directly. SMTP
 * settings are loaded from a preference store, keyed by the applet's document base, when the panel
 * is built, and SendThread saves them back after a successful send. All child placement happens in
 * setBounds, so other code re-runs layout by calling setSize with the current size.
 */
package bellano.reviewer;

import bellano.cache.CacheManager;
import bellano.cache.UrlUtils;
import bellano.reviewer.storage.FileNames;
import bellano.reviewer.storage.PreferenceStore;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.dialogs.ExtensionFileDialog;
import bellano.util.AppletRegistry;
import bellano.util.Platform;
import bellano.widgets.ButtonBar;
import bellano.widgets.ImageList;
import bellano.widgets.LabelPanel;
import bellano.widgets.Splitter;
import bellano.widgets.ThemedPanel;
import bellano.widgets.Theme;
import bellano.widgets.TreeElement;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import netscape.security.PrivilegeManager;

/**
 * Interactive email panel
 */
public class MailPanel extends ThemedPanel implements Observer
{
	protected DocumentViewer documentViewer;
	protected ReviewerPanel document;

	protected ButtonBar toolbar = new ButtonBar();
	protected LabelPanel statusLabel = new LabelPanel("", 0);
	protected ReviewPanel mailForm = new ReviewPanel();
	protected ServerSettingsPanel smtpPanel = new ServerSettingsPanel();
	protected Splitter divider = new Splitter();

	protected Insets padding = new Insets(2, 2, 2, 2);
	protected int dividerWidth = 5;
	protected int smtpPanelWidth = 150;
	protected boolean settingsVisible = false;


	/**
	 * Create a email panel
	 *
	 *@param  documentViewer  Applet that owns this component
	 *@param  document        Document panel with the active document
	 */
	public MailPanel(DocumentViewer documentViewer, ReviewerPanel document)
	{
		this.documentViewer = documentViewer;
		this.document = document;

		buildToolbar();
		add(toolbar);
		add(statusLabel);
		add(mailForm);
		add(smtpPanel);
		add(divider);

		// Dragging the divider moves it, and the handler then re-runs layout so the form and the
		// settings panel follow its new position.
		divider.addComponentListener(new ResizeHandler(this));
		smtpPanel.setVisible(false);
		// Selection changes in the attachment list enable or disable the Remove button.
		mailForm.addItemListener(new SelectionListener(this));
		// update expects a non-null Boolean from the mail form.
		mailForm.addObserver(this);
		// Runs last, once smtpPanel and mailForm exist, because loading writes saved values into
		// both.
		loadSettings();
	}


	/**
	 * Attach the current document to the markup
	 */
	public void attachCurrentDocument()
	{
		// The form is emptied first, so every early return below leaves it with no attachment at
		// all.
		mailForm.clear();

		CatalogViewer catalog = (CatalogViewer) AppletRegistry.getApplet("bellano.reviewer.CatalogViewer");

		if (catalog != null)
		{
			TreeElement entry = catalog.getCurrentItem();

			if (entry.getData() instanceof DocumentKey)
			{
				try
				{
					// When the current catalog entry's URL fetches as not valid, nothing is
					// attached. A malformed URL skips this check and falls through to attaching.
					if (!CacheManager.getInstance().fetch(catalog.resolveUrl(((DocumentKey) entry.getData()).getHref())).isValid())
					{
						return;
					}
				}
				catch (MalformedURLException ex)
				{
				}
			}
		}

		// Without a registered catalog viewer there is no entry to name or attach.
		if (catalog == null)
		{
			return;
		}

		// The value stored in each ListEntry tells SendThread what to do. The DWF and raster
		// branches store a String, and the current document is then saved to a temporary file. The
		// last branch stores a URL, which is downloaded.
		if (document.getContentType().equals("drawing/x-dwf"))
		{
			String name = FileNames.withExtension(catalog.currentItemName(), ".dwf");

			mailForm.addItem(new ListEntry(name, name));
		}
		else if (DocumentViewer.isRasterImage(document.getContentType()))
		{
			String name = catalog.currentItemName();

			if (document.getContentType().equals("image/jpeg"))
			{
				name += ".jpg";
			}
			else if (document.getContentType().equals("image/gif"))
			{
				name += ".gif";
			}
			else if (document.getContentType().equals("image/bmp"))
			{
				name += ".bmp";
			}

			// The extension is added before safeFileName runs, so the final name also passes
			// through it. A raster type other than the three listed gets no extension.
			name = FileNames.safeFileName(name);
			mailForm.addItem(new ListEntry(name, name));
		}
		else
		{
			TreeElement entry = catalog.getCurrentItem();

			if (entry.getData() instanceof DocumentKey)
			{
				try
				{
					URL url = catalog.resolveUrl(((DocumentKey) entry.getData()).getHref());

					// The attachment is named after the entry's title, using the extension of the
					// file name at the end of the resolved URL.
					mailForm.addItem(new ListEntry(FileNames.withExtension(entry.getTitle(), FileNames.extensionOf(UrlUtils.fileName(url))), url));
				}
				catch (MalformedURLException ex)
				{
				}
			}
		}
	}


	/**
	 * Get the location for all the children.
	 *
	 *@return    The contentBounds value
	 */
	public Rectangle getContentBounds()
	{
		Rectangle bounds = getBounds();

		// The rectangle is relative to this panel, because children are placed in the parent's
		// coordinates. For example, a 600x400 panel with 2-pixel padding gives (2, 2, 596, 396).
		return new Rectangle(padding.left, padding.top, bounds.width - padding.left - padding.right, bounds.height - padding.top - padding.bottom);
	}


	/**
	 * Move the panel and position the components
	 *
	 *@param  x          new x coordinate
	 *@param  y          new y coordinate
	 *@param  newWidth   new width
	 *@param  newHeight  new height
	 */
	public void setBounds(int x, int y, int newWidth, int newHeight)
	{
		// Read before super.setBounds changes it, because the settings branch uses the old width
		// to keep the divider at the same distance from the right edge.
		int oldWidth = getSize().width;

		super.setBounds(x, y, newWidth, newHeight);

		Rectangle contentBounds = getContentBounds();
		Dimension pref = toolbar.getPreferredSize();

		toolbar.setBounds(contentBounds.x, contentBounds.y, pref.width + 1, pref.height + 2);
		// The status label begins 6 pixels past the toolbar's preferred width and takes the rest
		// of the row. For example, with contentBounds.width 596 and a 100-pixel toolbar, it starts
		// at x 108 and is 490 wide.
		statusLabel.setBounds(contentBounds.x + pref.width + 6, contentBounds.y, contentBounds.width - pref.width - 6, pref.height + 2);
		// From here on pref holds the toolbar's actual size, so the rows below start under the
		// real toolbar height.
		pref = toolbar.getSize();

		if (settingsVisible)
		{
			divider.getSize();

			// If the divider's width is not dividerWidth, it is placed fresh: smtpPanelWidth grows
			// to at least the settings panel's preferred width, and the divider sits that far in
			// from the right padding. For example, with newWidth 600, padding 2, width 150 and
			// divider 5, x = 600 - 2 - 150 - 5 = 443.
			if (divider.getSize().width != dividerWidth)
			{
				smtpPanelWidth = Math.max(smtpPanelWidth, smtpPanel.getPreferredSize().width);
				divider.setBounds(newWidth - padding.right - smtpPanelWidth - dividerWidth, contentBounds.y + pref.height, dividerWidth, contentBounds.height - pref.height);
			}
			else
			{
				// Keeps the divider's distance from the right edge. For example, when the width
				// grows from 600 to 700 with x at 443, the new x is 700 - (600 - 443) = 543, so
				// only the mail form widens.
				divider.setBounds(newWidth - (oldWidth - divider.getBounds().x), contentBounds.y + pref.height, dividerWidth, contentBounds.height - pref.height);
			}

			Rectangle dividerBounds = divider.getBounds();
			// Whatever remains right of the divider goes to the settings panel. For example, 700 -
			// 543 - 5 - 2 = 150, so the mail form spans 2..543 and the settings panel spans
			// 548..698.
			int dialogWidth = newWidth - dividerBounds.x - dividerBounds.width - padding.right;

			mailForm.setBounds(contentBounds.x, contentBounds.y + pref.height, contentBounds.width - dividerWidth - dialogWidth, contentBounds.height - pref.height);
			smtpPanel.setBounds(contentBounds.x + contentBounds.width - dialogWidth, contentBounds.y + pref.height, dialogWidth, contentBounds.height - pref.height);
		}
		else
		{
			mailForm.setBounds(contentBounds.x, contentBounds.y + pref.height, contentBounds.width, contentBounds.height - pref.height);
		}
	}


	/**
	 * Set up the theme colors once the component has a Frame
	 */
	public void addNotify()
	{
		super.addNotify();

		Theme theme = getTheme();

		// Colours already set on the panel are kept; only missing ones fall back to the theme.
		if (!hasBackground())
		{
			setBackground(theme.control);
		}

		if (!hasForeground())
		{
			setForeground(theme.controlText);
		}
	}


	/**
	 * Update the status message
	 *
	 *@param  observable  comment object
	 *@param  dirty       is the object modified?
	 */
	public void update(Observable observable, Object dirty)
	{
		// Picks one of two resource strings depending on whether the form reports itself modified.
		statusLabel.setText(((Boolean) dirty).booleanValue() ? DocumentViewer.resourceBundle.getString("ID-DV-420") : DocumentViewer.resourceBundle.getString("ID-DV-421"));
	}


	/**
	 * Build the buttons
	 */
	protected void buildToolbar()
	{
		// If the image list cannot be loaded, the buttons are still added, just without an image
		// set.
		ImageList image = DocumentViewer.loadImage(documentViewer, "MailerToolbar_Image", "images/MailerToolbar.gif");

		if (image != null)
		{
			toolbar.setImageSet(image);
		}

		// The first argument is the id that ToolbarListener switches on: 0 sends, 1 removes, 2
		// adds an attachment and 3 toggles the settings panel. Button 1 is also the one enabled
		// and disabled by selection.
		toolbar.addButton(0, 0, DocumentViewer.resourceBundle.getString("ID-DV-700"));
		toolbar.addSeparator();
		toolbar.addButton(1, 1, DocumentViewer.resourceBundle.getString("ID-DV-701"));
		toolbar.addSeparator();
		toolbar.addButton(2, 2, DocumentViewer.resourceBundle.getString("ID-DV-702"));
		toolbar.addSeparator();
		toolbar.addFlaggedButton(3, 3, DocumentViewer.resourceBundle.getString("ID-DV-703"), 4);
		// Remove starts disabled; SelectionListener enables it once items are selected.
		toolbar.findButton(1).setEnabled(false);
		toolbar.setStyle(14);
		toolbar.addListener(new ToolbarListener(this));
	}


	/**
	 * Send the mail message to the SMTP host
	 */
	protected void sendMail()
	{
		// Delivery runs on a new thread, so this returns at once while SendThread works from the
		// panel's current field values.
		new SendThread(this).start();
	}


	/**
	 * Remove selected attachments from the message
	 */
	protected void removeSelectedAttachments()
	{
		int[] selected = mailForm.getItemList().getSelectedIndexes();

		if ((selected != null) && (selected.length > 0))
		{
			// Delete items in reverse order so indexes are preserved
			for (int i = selected.length - 1; i >= 0; i--)
			{
				// Removing from the end keeps the remaining indexes valid. For example, with
				// selected indexes 1 and 3, item 3 goes first, so index 1 still names the same
				// item.
				mailForm.removeItem(selected[i]);
			}
		}

		// Disabled even when nothing was selected; the next selection change lets
		// SelectionListener turn it back on.
		toolbar.findButton(1).setEnabled(false);
	}


	/**
	 * Show an open dialog to choose an attachment
	 */
	protected void chooseAttachment()
	{
		// Under Netscape, file-read privilege is requested before the file dialog opens.
		if (Platform.isNetscape())
		{
			PrivilegeManager.enablePrivilege("UniversalFileRead");
		}

		ExtensionFileDialog fileDialog = new ExtensionFileDialog(ThemedPanel.getRootFrame(this),
			DocumentViewer.resourceBundle.getString("ID-DV-7"), FileDialog.LOAD, false);

		fileDialog.show();

		File file = null;

		// A null file name, as happens when the dialog is cancelled, adds nothing. A chosen file
		// is stored as a File, which SendThread attaches as it stands.
		if (fileDialog.getFile() != null)
		{
			file = new File(fileDialog.getDirectory(), fileDialog.getFile());
			mailForm.addItem(new ListEntry(file.getName(), file));
		}
	}


	/**
	 * Open or close the SMTP preferences panel
	 *
	 *@param  visible  is the SMTP panel visible?
	 */
	protected void setSettingsVisible(boolean visible)
	{
		// Keeps the toggle button in step when this is called from code rather than by a click,
		// for example when SendThread opens the settings for a missing host.
		if (toolbar.isButtonChecked(3) != visible)
		{
			toolbar.setButtonChecked(3, visible);
		}

		if (smtpPanel.isVisible() != visible)
		{
			// The flag is set before setSize so that the re-run layout already uses the new mode.
			// Nothing happens if the panel is already in the requested state.
			settingsVisible = visible;
			this.setSize(getSize());
			smtpPanel.setVisible(visible);

			divider.setVisible(visible);
		}
	}


	/**
	 * Get the associated mail form
	 *
	 *@return    The mailForm value
	 */
	ReviewPanel getMailForm()
	{
		return mailForm;
	}


	/**
	 * Load saved settings
	 */
	public void loadSettings()
	{
		if (Platform.isNetscape())
		{
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		}

		PreferenceStore store = new PreferenceStore();

		try
		{
			store.lock();

			String smtpHost;

			// Each key is looked up under the applet's document base. A missing (null) value
			// leaves the field's current content in place.
			if ((smtpHost = store.getPreference(documentViewer.getDocumentBase(), "SMTPHost")) != null)
			{
				smtpPanel.setServerName(smtpHost);
			}

			String smtpAccount;

			if ((smtpAccount = store.getPreference(documentViewer.getDocumentBase(), "SMTPAccount")) != null)
			{
				smtpPanel.setUser(smtpAccount);
			}

			String smtpFrom;

			if ((smtpFrom = store.getPreference(documentViewer.getDocumentBase(), "SMTPFrom")) != null)
			{
				mailForm.setFrom(smtpFrom);
			}

			String smtpPort;

			if ((smtpPort = store.getPreference(documentViewer.getDocumentBase(), "SMTPPort")) != null)
			{
				try
				{
					// The text saved under SMTPPort is parsed and passed to setTimeout.
					// Non-numeric text is ignored and the current value is kept.
					smtpPanel.setTimeout(Integer.parseInt(smtpPort));
				}
				catch (NumberFormatException ex)
				{
				}
			}

			store.unlock();
		}
		catch (Throwable error)
		{
		}
	}


	/**
	 * Save properties
	 */
	public void saveSettings()
	{
		if (Platform.isNetscape())
		{
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		}

		PreferenceStore store = new PreferenceStore();

		try
		{
			store.lock();
			// Only these four values are written, so the password and the authentication choice
			// are never stored. The SMTPPort entry comes from getTimeout, matching what
			// loadSettings reads back.
			store.setPreference(documentViewer.getDocumentBase(), "SMTPHost", smtpPanel.getServerName());
			store.setPreference(documentViewer.getDocumentBase(), "SMTPPort", Integer.toString(smtpPanel.getTimeout()));
			store.setPreference(documentViewer.getDocumentBase(), "SMTPAccount", smtpPanel.getUser());
			store.setPreference(documentViewer.getDocumentBase(), "SMTPFrom", mailForm.getFrom());
			store.unlock();
		}
		catch (Throwable error)
		{
		}
	}
}
