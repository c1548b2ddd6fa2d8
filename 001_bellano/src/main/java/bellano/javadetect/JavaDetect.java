/*
 * Collects operating-system and Java runtime details and shows them in a three-row applet: a
 * read-only message area, a grid of label/value pairs, and a free-text info area. The applet
 * lifecycle calls init before start: init builds the fixed layout once, and start fills the value
 * labels from system properties. It then appends browser-specific VM details to the info area,
 * depending on whether WebBrowser.isIEMRJ() or WebBrowser.isIEWin() reports true. getDocBase and
 * showDocument resolve a page name against the directory of the hosting document and ask the
 * browser to display it.
 */
package bellano.javadetect;

import com.ms.util.SystemVersionManager;

import bellano.util.ResourceManager;
import bellano.util.WebBrowser;

import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
* JavaDetect
*/
public class JavaDetect extends Applet {

	/**
	* ResourceManager
	*/
	static ResourceManager resManager = new ResourceManager ("bellano.javadetect.resource.JavaDetect");

	/**
	* messageArea
	*/
	protected TextArea messageArea = new TextArea (resManager.getString ("JD-0"));

	/**
	* osNameLabel
	*/
	protected Label osNameLabel = new Label (resManager.getString ("JD-1"), Label.CENTER);
	/**
	* osName
	*/
	protected Label osName = new Label ("", Label.LEFT);

	/**
	* osArchitectureLabel
	*/
	protected Label osArchitectureLabel = new Label (resManager.getString ("JD-2"), Label.CENTER);

	/**
	* osArchitecture
	*/
	protected Label osArchitecture = new Label ("", Label.LEFT);


	/**
	* osVersionLabel
	*/
	protected Label osVersionLabel = new Label (resManager.getString ("JD-3"), Label.CENTER);

	/**
	* osVersion
	*/
	protected Label osVersion = new Label ("", Label.LEFT);

	/**
	* javaVendorLabel
	*/
	protected Label javaVendorLabel = new Label (resManager.getString ("JD-4"), Label.CENTER);

	/**
	* javaVendor
	*/
	protected Label javaVendor = new Label ("", Label.LEFT);

	/**
	* javaVersionLabel
	*/
	protected Label javaVersionLabel = new Label (resManager.getString ("JD-5"), Label.CENTER);

	/**
	* javaVersion
	*/
	protected Label javaVersion = new Label ("", Label.LEFT);

	/**
	* infoLabel
	*/
	protected Label infoLabel = new Label (resManager.getString ("JD-6"), Label.LEFT);

	/**
	* info
	*/
	protected TextArea info = new TextArea ();

	/**
	* javaPanel
	*/
	protected Panel javaPanel = new Panel ();

	/**
	* infoPanel
	*/
	protected Panel infoPanel = new Panel ();


	/**
	* init method
	*/
	public void init() {
		super.init ();
		setBackground (SystemColor.control);
		setForeground (SystemColor.controlText);
		createMessageArea ();
		createJavaPanel ();
		createInfoPanel ();
		// Three rows of one column, with 2-pixel gaps, so the message area, the Java panel and the
		// info panel each get an equal third of the applet's height, in the order they are added
		// below.
		setLayout (new GridLayout (3, 1, 2, 2));
		add (messageArea);
		add (javaPanel);
		add (infoPanel);
		// Lays out the components just added so they appear sized on first display.
		validate ();
	}

	/**
	* start method
	*/
	public void start () {
		info.setText ("");
		// set labels
		osName.setText (System.getProperty ("os.name"));
		// These are read on each call to start. The info area is cleared at the top of start,
		// so each start shows one copy of the report.
		osArchitecture.setText (System.getProperty ("os.arch"));
		osVersion.setText (System.getProperty ("os.version"));
		javaVendor.setText (System.getProperty ("java.vendor"));
		javaVersion.setText (System.getProperty ("java.version"));

		// At most one branch runs; if neither browser check is true, the info area stays empty
		// after the clear above.
		if (WebBrowser.isIEMRJ ()) {
			try {
				// Reading this property can throw SecurityException, and the catch below then
				// appends a fixed message instead of a version.
				String	version = System.getProperty ("mrj.version");
				info.append (resManager.getFormattedString ("JD-MRJ-0", version));
			} catch (SecurityException ex) {
				// MRJ version < 2.2
				info.append (resManager.getString ("JD-MRJ-1"));
			}
		} else if (WebBrowser.isIEWin ()) {
			try {
				// A null result skips the whole block, so the info area gets no VM lines.
				Properties vmVersion = SystemVersionManager.getVMVersion ();

				if (vmVersion != null) {
					// Description is appended straight after the build increment with no
					// separator, unlike the per-field lines that follow.
					info.append (resManager.getString ("JD-MSJ-0") + " " + vmVersion.getProperty ("MajorVersion") + "." + vmVersion.getProperty ("MinorVersion") +
								 "." + vmVersion.getProperty ("BuildNumber") + "." + vmVersion.getProperty ("BuildIncrement") +
								 vmVersion.getProperty ("Description") + "\n");

					info.append (resManager.getString ("JD-MSJ-1") + " " + vmVersion.getProperty ("MajorVersion") + "\n");
					info.append (resManager.getString ("JD-MSJ-2") + " " + vmVersion.getProperty ("MinorVersion") + "\n");
					info.append (resManager.getString ("JD-MSJ-3") + " " + vmVersion.getProperty ("BuildNumber") + "\n");
					info.append (resManager.getString ("JD-MSJ-4") + " " + vmVersion.getProperty ("BuildIncrement") + "\n");
					info.append (resManager.getString ("JD-MSJ-5") + " " + vmVersion.getProperty ("Description") + "\n");
					info.append (resManager.getString ("JD-MSJ-6") + "\n");

					// Each enumerated name is looked up separately, and each component produces
					// one line of name, four dot-joined version parts and its description.
					Enumeration enumeration = SystemVersionManager.enumerate ();
					while (enumeration.hasMoreElements ()) {
						String name = (String) enumeration.nextElement ();
						Properties systemComponentVersion = SystemVersionManager.getSystemComponentVersion (name);
						info.append (resManager.getString ("JD-MSJ-7") + " " + name);
						info.append (" " + resManager.getString ("JD-MSJ-8") + " ");
						info.append (systemComponentVersion.getProperty ("MajorVersion") + ".");
						info.append (systemComponentVersion.getProperty ("MinorVersion") + ".");
						info.append (systemComponentVersion.getProperty ("BuildNumber") + ".");
						info.append (systemComponentVersion.getProperty ("BuildIncrement") + " ");
						info.append (systemComponentVersion.getProperty ("Description"));
						info.append ("\n");
					}

					try {
						int majorVer = Integer.parseInt (vmVersion.getProperty ("MajorVersion"));
						int minorVer = Integer.parseInt (vmVersion.getProperty ("MinorVersion"));
						int buildNum = Integer.parseInt (vmVersion.getProperty ("BuildNumber"));
						int buildInc = Integer.parseInt (vmVersion.getProperty ("BuildIncrement"));

						// If an applet parameter is absent, getParameter returns null and parseInt
						// throws NumberFormatException, which is caught below like a non-numeric
						// value.
						int minorRequiredMajorVerParam = Integer.parseInt (getParameter ("MSJavax86_RequiredMajorVersion"));
						int minorRequiredMinorVerParam = Integer.parseInt (getParameter ("MSJavax86_RequiredMinorVersion"));
						int minorRequiredBuildNumParam = Integer.parseInt (getParameter ("MSJavax86_RequiredBuildNumber"));
						int minorRequiredBuildIncParam = Integer.parseInt (getParameter ("MSJavax86_RequiredBuildIncrement"));

						// Compares the four-part versions field by field, each later field
						// deciding only when all earlier ones are equal. For example VM 5.0.3240.0
						// against required 5.0.3200.9: major and minor tie, 3240 >= 3200, and the
						// build-increment term is skipped because the build numbers differ, so the
						// condition holds.
						if ( (majorVer >= minorRequiredMajorVerParam) &&
							 ((majorVer != minorRequiredMajorVerParam) || (minorVer >= minorRequiredMinorVerParam)) &&
							 ((majorVer != minorRequiredMajorVerParam) || (minorVer != minorRequiredMinorVerParam) || (buildNum >= minorRequiredBuildNumParam)) &&
							 ((majorVer != minorRequiredMajorVerParam) || (minorVer != minorRequiredMinorVerParam) || (buildNum != minorRequiredBuildNumParam) ||
							   (buildInc >= minorRequiredBuildIncParam)) ) {
							// OK - minor required version => VM is OK
						}
					} catch (NumberFormatException ex) {
						// number parsing exception - supposing VM is not correct version
					}
				}
			} catch (Exception ex) {
				// Any exception from the version manager ends start here, leaving whatever lines
				// were already appended in the info area.
				return;
			}
		}
	}

	/**
	* createMessageArea method
	*/
	protected void createMessageArea() {
		// Only the editable flag changes; the text comes from the resource string at field
		// creation.
		messageArea.setEditable (false);
	}

	/**
	* createJavaPanel method
	*/
	protected void createJavaPanel () {
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints constraints = new GridBagConstraints ();
		constraints.fill = GridBagConstraints.BOTH;
		javaPanel.setLayout (layout);

		// Label cells weigh 4 and value cells 6, so spare width splits about 40/60 between the
		// columns.
		constraints.weightx = 4;
		// RELATIVE makes the label the next-to-last cell of its row and REMAINDER ends the row
		// with the value, giving five two-cell rows.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (osNameLabel, constraints);
		javaPanel.add (osNameLabel);

		// The same constraints object is reused. setConstraints stores a copy, so weightx stays 6
		// for every later component while only gridwidth alternates.
		constraints.weightx = 6;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (osName, constraints);
		javaPanel.add (osName);

		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (osArchitectureLabel, constraints);
		javaPanel.add (osArchitectureLabel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (osArchitecture, constraints);
		javaPanel.add (osArchitecture);

		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (osVersionLabel, constraints);
		javaPanel.add (osVersionLabel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (osVersion, constraints);
		javaPanel.add (osVersion);

		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (javaVendorLabel, constraints);
		javaPanel.add (javaVendorLabel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (javaVendor, constraints);
		javaPanel.add (javaVendor);

		constraints.gridwidth = GridBagConstraints.RELATIVE;
		layout.setConstraints (javaVersionLabel, constraints);
		javaPanel.add (javaVersionLabel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (javaVersion, constraints);
		javaPanel.add (javaVersion);
	}

	/**
	* createInfoPanel method
	*/
	protected void createInfoPanel() {
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints constraints = new GridBagConstraints ();

		infoPanel.setLayout (layout);

		constraints.fill = GridBagConstraints.EAST;
		// With weights 1 and 4 the info text area takes four times as much spare height as its
		// label.
		constraints.weighty = 1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints (infoLabel, constraints);
		infoPanel.add (infoLabel);

		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 4;
		layout.setConstraints (info, constraints);
		infoPanel.add (info);
	}

	/**
	* getDocBase method
	*/
	protected URL getDocBase () {
		try {
			String	urlDocBase;

			urlDocBase = getDocumentBase ().toExternalForm ();
			return new URL (urlDocBase.substring (0, urlDocBase.lastIndexOf ('/') + 1));
		} catch (MalformedURLException ex) {
			// A malformed result falls back to the code base.
			return getCodeBase ();
		}
	}


	/**
	* showDocument method
	*/
	protected void showDocument (String pageName, String target) {
		try {
			// pageName is resolved relative to getDocBase(). If that gives a malformed URL, the
			// exception is caught and nothing is shown.
			getAppletContext ().showDocument (new URL (getDocBase (), pageName), target);
		} catch (MalformedURLException ex) {
		};
	}
}
