/*
 * Container applet that creates its own CatalogViewer, InfoViewer and DocumentViewer and arranges
 * them in nested split panels. The catalog fills the first pane of the outer split, and the info
 * and document viewers fill the two panes of the inner split. init, start, stop and destroy are
 * forwarded to each child in the order of the viewers array. Its theme is the document viewer's,
 * and setTheme ignores whatever it is given.
 */
package bellano.reviewer;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import bellano.applet.DelegatingApplet;
import bellano.util.Platform;
import bellano.widgets.SplitPanel;
import bellano.widgets.Theme;
import bellano.widgets.ThemeProvider;

import java.applet.Applet;

public class Reviewer 
  extends DelegatingApplet 
  implements ThemeProvider
{
  CatalogViewer catalogViewer = new CatalogViewer();
  InfoViewer infoViewer = new InfoViewer();
  DocumentViewer documentViewer = new DocumentViewer();

  /**
   * Sets the order in which lifecycle calls reach the children, so infoViewer and documentViewer
   * are initialized before catalogViewer.
   */
  protected Applet[] viewers = new Applet[] {
      infoViewer, documentViewer, catalogViewer};
  protected SplitPanel splitPane;

  /* ---------------------------------------------------------- Reviewer -- */
  public Reviewer() {
    super();
    // tell the viewers who is their parent
    catalogViewer.setParentApplet(this);
    infoViewer.setParentApplet(this);
    documentViewer.setParentApplet(this);
  }

  /* ------------------------------------------------------------ init -- */
  public void init() {
    if (Platform.isMicrosoftVm()) {
      PolicyEngine.assertPermission(PermissionID.SYSTEM);
    }
    // Each child's init is wrapped on its own, so an exception from one is discarded silently and
    // the remaining viewers still initialize.
    for (int i = 0; i < viewers.length; i++) {
      try {
        viewers[i].init();
      } catch (Exception ex) {}
    }
    setLayout(null);
    splitPane = new SplitPanel(2);
    SplitPanel neighbour = new SplitPanel(1);
    add(splitPane);
    // The divider sits at 30% of the width but at least 200 pixels; a 900-pixel-wide applet gives
    // 270, and a 500-pixel-wide one gives 200.
    splitPane.setDividerPosition(Math.max(200, (int) (getSize().width * 0.30)));
    splitPane.setFirstComponent(catalogViewer);
    splitPane.setSecondComponent(neighbour);
    
    // Likewise 25% of the height with a minimum of 150, so an 800-pixel-high applet gives 200.
    neighbour.setDividerPosition(Math.max(150, (int) (getSize().height * 0.25)));
    neighbour.setFirstComponent(infoViewer);
    neighbour.setSecondComponent(documentViewer);
    // Re-applying the size runs setBounds now that splitPane exists, which stretches it over the
    // applet.
    setSize(getSize());
  }
  /* ----------------------------------------------------------- start -- */
  public void start() {
    if (Platform.isMicrosoftVm()) {
      PolicyEngine.assertPermission(PermissionID.SYSTEM);
    }
    for (int i = 0; i < viewers.length; i++) {
      try {
        viewers[i].start();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  /* ------------------------------------------------------------ stop -- */
  public void stop() {
    for (int i = 0; i < viewers.length; i++) {
      viewers[i].stop();
    }
  }
  /* ---------------------------------------------------------- destroy -- */
  public void destroy() {
    for (int i = 0; i < viewers.length; i++) {
      viewers[i].destroy();
    }
  }
  /* ------------------------------------------------------- setBounds -- */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    // splitPane is created only in init, and setBounds can be called before that.
    if (splitPane != null) {
      splitPane.setBounds(0, 0, width, height);
    }
  }
  /* ------------------------------------------------------ setTheme -- */
  public void setTheme(Theme theme) {
    /* Intentionally empty */
  }
  
  public Theme getTheme() {
    if (documentViewer != null) {
      return documentViewer.getTheme();
    }
    return Theme.DEFAULT;
  }
}
