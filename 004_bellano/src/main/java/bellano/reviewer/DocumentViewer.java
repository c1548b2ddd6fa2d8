/*
 * Applet that hosts a two-tab TabBar, with a ReviewerPanel at index 0 and a MailPanel built around
 * that same panel at index 1, and routes documents to the panel by content type. init sets up the
 * static message bundle and the theme before the tabs, since initTabs reads the tab titles from
 * that bundle. start and stop register and unregister the applet in AppletRegistry by class name
 * and turn the TooltipManager on and off. loadDocument is the main entry point: it halts any load
 * in progress, brings the document tab forward, stores the view position of the previous location,
 * and then opens or clears the new content.
 */
package bellano.reviewer;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import bellano.applet.AppletThemeLoader;
import bellano.applet.DelegatingApplet;
import bellano.util.AppletRegistry;
import bellano.util.Messages;
import bellano.util.Platform;
import bellano.widgets.ImageList;
import bellano.widgets.TabBar;
import bellano.widgets.TabBar.Tab;
import bellano.widgets.TooltipManager;

import java.applet.Applet;
import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import netscape.security.PrivilegeManager;

/**
 * Applet that shows one document in the first tab and the mail panel in the second, switching
 * its content by MIME type.
 */
public class DocumentViewer extends DelegatingApplet {
  /**
   * Matched case-insensitively by isSupportedMimeType; loadDocument itself acts only on the DWF
   * entry and the three image entries.
   */
  public static final String[] supportedTypes = new String[] {
    "image/gif", "image/jpeg", "image/bmp",
    "drawing/x-dwf", "text/html", "video/quicktime", "video/x-msvideo"
  };
  /**
   * Static, so every DocumentViewer shares it, and the latest initResources call replaces it for
   * all of them.
   */
  public static Messages resourceBundle;
  
  protected TabBar tabPanel = new TabBar();
  protected ReviewerPanel documentController;
  protected MailPanel mailPanel;

  /**
   * Location of the document now shown; it is null until the first loadDocument, and its view
   * position is saved when the next document replaces it.
   */
  String currentLocation;

  /* ------------------------------------------------------ DocumentViewer -- */
  public DocumentViewer() {
    super();
  }

  /* ------------------------------------------------------------ init -- */
  public void init() {
    initResources();
    setTheme(AppletThemeLoader.load(this));
    setLayout(null);
    
    setBackground(getTheme().control);
    Font usedFont = parseFont("Font");
    if (usedFont != null)
      setFont(usedFont);
    
    // MailPanel takes this controller in its constructor, so it must exist first.
    documentController = new ReviewerPanel(this);
    mailPanel = new MailPanel(this, documentController);
    initTabs();
    
    // With a null layout nothing positions the tab bar automatically; re-applying the current size
    // runs setBounds, which stretches tabPanel over the whole applet.
    setSize(getSize());
  }
  /* ----------------------------------------------------------- start -- */
  public void start() {
    AppletRegistry.register(this.getClass().getName(), this);
    TooltipManager.setRunning(true);
  }
  /* ------------------------------------------------------------ stop -- */
  public void stop() {
    AppletRegistry.unregister(this.getClass().getName());
    TooltipManager.setRunning(false);
    if(Platform.isMicrosoftVm())
      PolicyEngine.assertPermission(PermissionID.SYSTEM);
    documentController.publishDrawing();
  }
  
  /* ------------------------------------------------------- setBounds -- */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    tabPanel.setBounds(0, 0, width, height);
  }

  /* ----------------------------------------------------- loadDocument -- */
  public void loadDocument(URL url, String contentType, String location) {
    documentController.stopLoading();
    tabPanel.setSelectedIndex(0);

    if (Platform.isNetscape())
      PrivilegeManager.enablePrivilege("UniversalConnect");

    // Saved before currentLocation is overwritten, so the position is stored under the old
    // location; on the first call there is nothing to save.
    if (currentLocation != null)
      documentController.saveViewPosition(currentLocation);
    currentLocation = location;

    // Null is tested first because isDwf and isRasterImage call equalsIgnoreCase on the argument
    // and would throw on null. Other types, such as text/html, open nothing here.
    if (contentType == null) {
      documentController.clearDrawing();
    } else if (isDwf(contentType)) {
      documentController.openDrawing(url);
    } else if (isRasterImage(contentType)) {
      documentController.openPage(url, contentType);
    }
  }
  
  /* --------------------------------------------------- refreshMailPanel -- */
  public void refreshMailPanel() {
    mailPanel.attachCurrentDocument();
  }
  
  /* ------------------------------------------------ isMailTabSelected -- */
  public boolean isMailTabSelected() {
    // Relies on the mail panel sitting at tab index 1, as set up in initTabs.
    if (tabPanel.getSelectedIndex() != 1)
      return false;
    return true;
  }
  
  /* ------------------------------------------------------- openEntry -- */
  public void openEntry(ListEntry entry) {
    mailPanel.getMailForm().addItem(entry);
  }

  /* --------------------------------------------------- initResources -- */
  private void initResources() {
    String language = getParameter("LocaleLanguage");
    String country = getParameter("LocaleCountry");
    // A Locale is built only when both parameters are given; if either is missing, the bundle is
    // created without a locale argument.
    if (language != null && country != null) {
      resourceBundle =
        new Messages(
          "bellano.reviewer.resource.Reviewer",
          new Locale(language, country));
    }
    else {
      resourceBundle =
        new Messages("bellano.reviewer.resource.Reviewer");
    }
  }
  
  /* ---------------------------------------------------------- initTabs -- */
  protected void initTabs() {
    ImageList imageSet =
      loadImage(this, "TabPanel_Image", "images/TabPanel.gif");
    // loadImage returns null for a malformed URL, and in that case setImages is not called at all.
    if (imageSet != null)
      tabPanel.setImages(imageSet);

    tabPanel.setFlags(3);
    add(tabPanel);
    // Tab index 0 holds the document controller and index 1 the mail panel; loadDocument
    // relies on this order.
    tabPanel.addTab(
      new Tab(resourceBundle.getString("ID-DV-800"), 0, documentController));
    tabPanel.addTab(
      new Tab(resourceBundle.getString("ID-DV-801"), 1, mailPanel));

    tabPanel.setTabEnabled(1, Platform.isNavigationEnabled());
  }
  
  ReviewerPanel getDocumentController() {
    return documentController;
  }

  /* ----------------------------------------------------- utility stuff -- */
  public static final boolean isSupportedMimeType(String contentType) {
    for (int i = 0; i < supportedTypes.length; i++) {
      // equalsIgnoreCase returns false for null, so a null type yields false; "IMAGE/GIF" matches
      // the first entry and returns true.
      if (supportedTypes[i].equalsIgnoreCase(contentType))
        return true;
    }
    return false;
  }

  public static final boolean isDwf(String contentType) {
    return contentType.equalsIgnoreCase("drawing/x-dwf");
  }

  public static final boolean isRasterImage(String contentType) {
    return
      contentType.equalsIgnoreCase("image/jpeg") ||
      contentType.equalsIgnoreCase("image/gif") ||
      contentType.equalsIgnoreCase("image/bmp");
  }

  public static ImageList loadImage(
    Applet container, String paramName, String defaultURL)
  {
    // The applet parameter overrides the default path, and either one is resolved against the code
    // base, so "images/TabPanel.gif" names that file under the applet's code base directory.
    String value = container.getParameter(paramName);
    if (value == null)
      value = defaultURL;
    try {
      return
        ImageList.load(new URL(container.getCodeBase(), value));
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
