package bellano.reviewer;

import bellano.applet.AppletThemeLoader;
import bellano.applet.DelegatingApplet;
import bellano.cache.CacheEntry;
import bellano.cache.CacheManager;
import bellano.drawing.DocumentView;
import bellano.drawing.DrawingPanel;
import bellano.image.ImageCanvas;
import bellano.image.ImageViewerPanel;
import bellano.reviewer.catalog.DocumentKey;
import bellano.reviewer.catalog.ProjectInfo;
import bellano.util.AppletRegistry;
import bellano.util.Messages;
import bellano.util.Platform;
import bellano.widgets.ImageLabel;
import bellano.widgets.ScrollablePanel;
import bellano.widgets.Theme;
import bellano.widgets.TreeElement;
import bellano.widgets.TreeView;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Label;
import java.awt.Rectangle;
import java.net.URL;
import java.text.DateFormat;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Stack;

import netscape.security.PrivilegeManager;

/**
 * Gives additional information on the object selected in the catalog viewer.
 * Contains:<br>
 * <ul>
 *   <li> a breadcrumb bar showing the path to the current selection
 *   <li> a preview from the document, and
 *   <li> a properties table.
 * </ul>
 */
public class InfoViewer extends DelegatingApplet {
  public static Messages resourceBundle;

  /**
   * Text becomes the selection path joined with " >> ", for example "Project >> Set >> Sheet".
   */
  protected ImageLabel breadcrumb = new ImageLabel(">>");
  protected Label titleLabel = new Label("");
  protected Label creatorLabel = new Label("");
  protected Label keywordsLabel = new Label("");
  protected Label createdLabel = new Label("");
  protected Label modifiedLabel = new Label("");
  protected Label sizeLabel = new Label("");
  protected Label typeLabel = new Label("");
  protected DrawingPanel dwfPreview = new DrawingPanel();
  protected ImageViewerPanel imagePreview = new ImageViewerPanel();
  
  protected int margin = 5;
  protected int gap = 1;
  
  /**
   * Filled in init from the message IDs ID-IV-100 to ID-IV-106. Each caption is paired by index
   * with the value label in the same row, so both arrays must stay the same length.
   */
  protected Label[] captionLabels = new Label[7];
  protected Label[] valueLabels = new Label[] { titleLabel, creatorLabel,
      keywordsLabel, createdLabel, modifiedLabel, sizeLabel, typeLabel
    };

  protected Dimension previewSize = new Dimension(180, 120);
  /**
   * Default used until updateLabelSize can measure the captions; it is replaced on every setBounds
   * after init.
   */
  protected Dimension labelSize = new Dimension(100, 18);

  /* ------------------------------------------------------- InfoViewer -- */
  /** Creates an <code>InfoViewer</code> object. */
  public InfoViewer() {
    super();
  }
  /* ------------------------------------------------------------ init -- */
  /** Called by the browser or applet viewer to inform this applet that it
    *  has been loaded into the system. It is always called before the first
    * attempt to start this applet.
    * @see DelegatingApplet#init
    */
  public void init() {
    initResources();
    
    setTheme(AppletThemeLoader.load(this));
    setLayout(null);
    Theme theme = getTheme();
    setBackground(theme.control);
    setForeground(theme.controlText);

    Font usedFont = parseFont("Font");
    if (usedFont != null)
      setFont(usedFont);
    
    // Both previews start hidden and share one rectangle, so showInfo makes at most one of them
    // visible.
    dwfPreview.setBorderStyle(4);
    imagePreview.setBorderStyle(4);
    add(breadcrumb);
    dwfPreview.setVisible(false);
    imagePreview.setVisible(false);
    add(dwfPreview);
    add(imagePreview);
    for (int i = 0; i < captionLabels.length; i++) {
      captionLabels[i] = new Label(resourceBundle.getString("ID-IV-" + 
            Integer.toString(100 + i)));
      add(captionLabels[i]);
    }
    for (int i = 0; i < valueLabels.length; i++)
      add(valueLabels[i]);
    // Re-applying the size makes setBounds lay out the components that were just added.
    setSize(getSize());
  }
  /* ----------------------------------------------------------- start -- */
  /** Called to start the applet.
    * A well behaving applet starts itself only after this method is called
    * rather than while it is being initialized.
    * @see DelegatingApplet#start
    */
  public void start() {
    AppletRegistry.register(this.getClass().getName(), this);
  }
  /* ------------------------------------------------------------ stop -- */
  /** Called to stop the applet.
    * This method is called when the user leaves the HTML page that 
    * containing the applet, when the user quits the browser or applet 
    * viewer, or when the browser destroys its window.
    * @see DelegatingApplet#stop
    */
  public void stop() {
    AppletRegistry.unregister(this.getClass().getName());
  }
  /* ------------------------------------------------------- setBounds -- */
  /** Reshapes this applet to the specified bounding box.
    * @param x the new x-coordinate for this component
    * @param y the new y-coordinate for this component
    * @param width the new width for this component
    * @param height the new height for this component
    */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // Measured before placing the rows, because every row offset and the value column depend on
    // labelSize.
    updateLabelSize();
    breadcrumb.setBounds(0, 0, width, breadcrumb.getPreferredSize().height);
    Rectangle bcBounds = breadcrumb.getBounds();
    // The preview is pinned to the right edge, just below the breadcrumb.
    dwfPreview.setBounds(width - margin - previewSize.width,
      bcBounds.y + bcBounds.height + gap,
      previewSize.width, previewSize.height);
    imagePreview.setBounds(dwfPreview.getBounds());
    for (int i = 0; i < captionLabels.length; i++) {
      // Captions are null until init has run; setBounds can be called before that.
      if (captionLabels[i] != null) {
        captionLabels[i].setBounds(margin,
                             bcBounds.y + bcBounds.height + gap + 
                             i*labelSize.height, labelSize.width, labelSize.height); 
      }
    }
    // Width left for the values, never negative. Example: width 600, margin 5, preview 180 and
    // label 100 give 600 - 20 - 180 - 100 = 300.
    int descW = Math.max(0, width - 4 * margin - previewSize.width - labelSize.width);
    for (int i = 0; i < valueLabels.length; i++) {
      valueLabels[i].setBounds(2 * margin + labelSize.width,
        bcBounds.y + bcBounds.height + gap + i * labelSize.height,
        descW, labelSize.height);
    }
  }
  /* ---------------------------------------------------- showSelection -- */
  /** Update the breadcrumb display and hide all other components in the info
    * viewer.
    * @param element the selected catalog tree element.
    */
  public void showSelection(TreeElement element) {
    updateBreadcrumb(element);
    hidePreviews();
    setDetailsVisible(false);
  }
  /* ------------------------------------------------------- showInfo -- */
  /** Display information about the object.
    * @param url the url of the document.
    * @param contentType the MIME type of the document at the given
    * URL.
    * @param element the selected catalog tree element.
    */
  public void showInfo(URL url, String contentType, TreeElement element) {
    setDetailsVisible(true);
    // With a null URL only the labels are made visible; their texts and the previews keep whatever
    // they showed before.
    if (url != null) {
      if (Platform.isNetscape())
        PrivilegeManager.enablePrivilege("UniversalConnect");

      updateTitleLabels();

      CacheEntry cacheEntry = CacheManager.getInstance().fetch(url);
      DateFormat df =
            DateFormat.getDateInstance(DateFormat.LONG, resourceBundle.getLocale());
      // The element's data must be a DocumentKey, and contentType must be non-null here.
      DocumentKey key = (DocumentKey) element.getData();
      if (key.getCreated() != null) {
        createdLabel.setText(df.format(key.getCreated()));
      } else
        createdLabel.setText(resourceBundle.getString("ID-IV-0"));

      if (key.getLastModified() != null) {
        modifiedLabel.setText(df.format(key.getLastModified()));
      } else
        modifiedLabel.setText(resourceBundle.getString("ID-IV-0"));
      // Integer division rounds down, so 1500 bytes shows "1KB" and anything under 1024 bytes
      // shows "0KB".
      sizeLabel.setText(Integer.toString(cacheEntry.getSize() / 1024) + "KB");
      
      // Unknown types show the raw MIME string.
      if (contentType.equalsIgnoreCase("drawing/x-dwf"))
        typeLabel.setText(resourceBundle.getString("ID-IV-200"));
      else if (contentType.equalsIgnoreCase("image/jpeg"))
           typeLabel.setText(resourceBundle.getString("ID-IV-201"));
      else if (contentType.equalsIgnoreCase("image/gif"))
           typeLabel.setText(resourceBundle.getString("ID-IV-202"));
      else if (contentType.equalsIgnoreCase("text/html"))
           typeLabel.setText(resourceBundle.getString("ID-IV-204"));
      else if (contentType.equalsIgnoreCase("video/quicktime"))
           typeLabel.setText(resourceBundle.getString("ID-IV-205"));
      else if (contentType.equalsIgnoreCase("video/x-msvideo"))
           typeLabel.setText(resourceBundle.getString("ID-IV-206"));
      else if (contentType.equalsIgnoreCase("image/bmp"))
           typeLabel.setText(resourceBundle.getString("ID-IV-207"));
      else
           typeLabel.setText(contentType);

      if (contentType.equalsIgnoreCase("drawing/x-dwf")) {
        // The old preview source is dropped now, and the new one arrives later through
        // showPreview.
        dwfPreview.setPageSource(null);
        if (imagePreview.isVisible())
          imagePreview.setVisible(false);
        if (!dwfPreview.isVisible())
          dwfPreview.setVisible(true);
        else
          dwfPreview.repaint();
      } else if (contentType.equalsIgnoreCase("image/gif") ||
                 contentType.equalsIgnoreCase("image/jpeg") ||
                 contentType.equalsIgnoreCase("image/bmp")) {
           imagePreview.setViewSource(null);
           if (dwfPreview.isVisible())
             dwfPreview.setVisible(false);
           if (!imagePreview.isVisible())
             imagePreview.setVisible(true);
           else
             imagePreview.repaint();
          } else {
             hidePreviews();
            }
      updateBreadcrumb(element);
    }
  }
  /* ---------------------------------------------------- clearInfo -- */
  /** Remove the preview from the document and empty the properties panel.
    * @param element the selected catalog tree element.
    */
  public void clearInfo(TreeElement element) {
    setDetailsVisible(true);
    updateTitleLabels();
    createdLabel.setText("");
    modifiedLabel.setText("");
    sizeLabel.setText("");
    typeLabel.setText("");
    hidePreviews();
    updateBreadcrumb(element);
  }
  /* --------------------------------------------------- showPreview -- */
  /** Call-back method to display the preview from the document in the 
    * panel.
    * @param preview the <code>ScrollablePanel</code> object.
    */
  public void showPreview(ScrollablePanel preview) {
    if (preview instanceof DocumentView)  {
      dwfPreview.setPageSource((DocumentView) preview);
      dwfPreview.repaint();
    } else if (preview instanceof ImageCanvas) {
      imagePreview.setViewSource((ImageCanvas)preview);
      imagePreview.repaint();
    }
  }

  /* ---------------------------------------------------- initResources -- */
  /** Sets the <code>resourceBundle</code> variable of class from the locale
    * parameters of the applet.
    */
  private void initResources() {
    String language = getParameter("LocaleLanguage");
    String country = getParameter("LocaleCountry");
    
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
  /* ---------------------------------------------- setDetailsVisible -- */
  /** Sets the visibility of all the labels in the properties panel.
    * @param visible determines the visibility, true if the caption and the 
    * value labels must be visible, false otherwise.
    */
  private void setDetailsVisible(boolean visible) {
    // Only the first caption is checked, on the rule that all labels always share one visibility.
    // This needs init to have created the captions.
    if (captionLabels[0].isVisible() != visible) {
      for (int i = 0; i < captionLabels.length; i++) {
        captionLabels[i].setVisible(visible);
        valueLabels[i].setVisible(visible);    
      }    
    }
  }
  /* ------------------------------------------------- updateLabelSize -- */
/**
  * The preferred label size of a <code>Label</code> component is calculated
  * based on the length of the caption text.
  */
  private void updateLabelSize() {
    FontMetrics fontMetrics = getFontMetrics(getFont());
    if (fontMetrics != null && captionLabels[0] != null) {
      int maxWidth = 0;
      for (int i = 0; i < captionLabels.length; i++)
        maxWidth = Math.max(maxWidth, fontMetrics.stringWidth(captionLabels[i].getText()));
      // Label width is the widest caption plus 30 pixels, and height is the font height plus 2.
      labelSize = new Dimension(maxWidth + 30, fontMetrics.getHeight() + 2 );
    }
  }
  /* ---------------------------------------------------- updateBreadcrumb -- */
  private void updateBreadcrumb(TreeElement element) {
    element.getAction();
    Stack path = TreeView.buildPath(element);
    String pathName;
    StringBuffer pathString = new StringBuffer();
    try {
      // The loop ends on a null entry or when the stack is empty. Popping reverses the push order
      // of buildPath.
      while ((pathName = (String) path.pop()) != null) {
        if (pathString.length() > 0)
          pathString.append(" >> ");
        pathString.append(pathName);
      }  
      } catch (EmptyStackException ex) {}
    breadcrumb.setText(pathString.toString());
    try {
       // Any failure while fetching the icon leaves the previous image in place.
       breadcrumb.setImage(element.getAction().getImageSet().getImage(element.getImageIndex()));
        } catch (Exception ex) {} 
    breadcrumb.repaint();
  }

  /* ---------------------------------------------------- updateTitleLabels -- */
  private void updateTitleLabels() {
    // Needs the CatalogViewer to be registered, meaning started; otherwise lookup gives nothing to
    // cast.
    CatalogViewer catalogViewer =
      (CatalogViewer) AppletRegistry.getApplet(
        "bellano.reviewer.CatalogViewer");
    ProjectInfo projectInfo = catalogViewer.getCatalog().getProjectInfo();
    // Missing project fields show the ID-IV-0 placeholder text.
    titleLabel.setText(projectInfo.getProjectName() == null ?
                        resourceBundle.getString("ID-IV-0") : projectInfo.getProjectName());
    creatorLabel.setText(projectInfo.getSetName() == null ?
                        resourceBundle.getString("ID-IV-0") : projectInfo.getSetName());
    keywordsLabel.setText(projectInfo.getAuthor() == null ?
                        resourceBundle.getString("ID-IV-0") : projectInfo.getAuthor());
  }

  /* --------------------------------------------------- hidePreviews -- */
  private void hidePreviews() {
    if (dwfPreview.isVisible()) 
      dwfPreview.setVisible(false);
    if (imagePreview.isVisible()) 
      imagePreview.setVisible(false);
  }
}
