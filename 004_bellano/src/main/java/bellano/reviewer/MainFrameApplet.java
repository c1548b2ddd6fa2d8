/*
 * Applet that owns a separate ReviewerFrame and shows a single button in a FlowLayout for bringing
 * that frame up. The applet lifecycle drives the frame: init creates, sizes and initializes it,
 * start shows it, stop hides it, and destroy tears it down and drops the reference. The button
 * labels come from a per-instance message bundle, and setButtonToOpen and setButtonToClose switch
 * between the two strings.
 */
package bellano.reviewer;

import bellano.applet.DelegatingApplet;
import bellano.util.Messages;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

public class MainFrameApplet extends DelegatingApplet 
                            implements ActionListener {
  
  private ReviewerFrame mainFrame;
  private Button toggleButton;
  private Messages resourceBundle;
  /* ----------------------------------------------------------------- init -- */
  public void init() {
    setLayout(new FlowLayout());
    // Must run before the button is created, because the button's label is read from
    // resourceBundle.
    initResources();
    mainFrame = new ReviewerFrame(this);
    mainFrame.setFont(this.getFont());
    mainFrame.setSize(400, 300);
    add(toggleButton = new Button(resourceBundle.getString("ID-MA-0")));
    toggleButton.addActionListener(this);
    validate();
    mainFrame.initialize();
  }
  /* ---------------------------------------------------------------- start -- */
  public void start() {
    mainFrame.showFrame();
  }
  /* ----------------------------------------------------------------- stop -- */
  public void stop() {
    mainFrame.hideFrame();
  }
  /* -------------------------------------------------------------- destroy -- */
  public void destroy() {
    mainFrame.destroy();
    mainFrame.dispose();
    mainFrame = null;
  }
  /* ------------------------------------------------------- actionPerformed -- */
  public void actionPerformed(ActionEvent e) {
    // A visible frame is only raised; a hidden one is shown and raised, and the button then gets
    // the ID-MA-0 label through setButtonToOpen.
    if (mainFrame.isVisible()) 
      mainFrame.toFront();
    else {
      mainFrame.showFrame();
      mainFrame.toFront();
      setButtonToOpen();
    }
  }
  /* -------------------------------------------------------- initResources -- */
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
  /* ---------------------------------------------------- setButtonToClose -- */
  void setButtonToClose() {
    toggleButton.setLabel(resourceBundle.getString("ID-MA-1"));
    // validate re-lays out the FlowLayout so the button can resize to fit the new label.
    validate();
  }
  /* ------------------------------------------------------ setButtonToOpen -- */
  void setButtonToOpen() {
    toggleButton.setLabel(resourceBundle.getString("ID-MA-0"));
    validate();
  }
}
