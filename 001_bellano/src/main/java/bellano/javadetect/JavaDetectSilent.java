/*
 * Runs the same environment checks as JavaDetect without any UI, printing the results to the
 * console and then sending the browser to a page chosen by applet parameters. When a check fails,
 * it opens MRJ_IncorrectVersionPage or MSJavax86_IncorrectVersionPage in a new window and then
 * JavaDetectPage in the current one. Otherwise it falls through to StartPage. The two showDocument
 * overloads first try each parameter as an absolute URL, then resolve it against getDocBase.
 */
package bellano.javadetect;

import com.ms.util.SystemVersionManager;

import bellano.util.UrlUtil;
import bellano.util.WebBrowser;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * JavaDetectSilent
 */
public class JavaDetectSilent extends Applet {

	/**
	 * start method
	 */
	public void start() {
		// get java and OS parameters
		System.out.println ("OS name : " + System.getProperty ("os.name"));
		System.out.println ("OS architecture : " + System.getProperty ("os.arch"));
		System.out.println ("OS version : " + System.getProperty ("os.version"));
		System.out.println ("Java vendor : " + System.getProperty ("java.vendor"));
		System.out.println ("Java version : " + System.getProperty ("java.version"));
			
		if (WebBrowser.isIEMRJ ()) {
			try {
				System.out.println ("MRJ version : " + System.getProperty ("mrj.version"));				
			} catch (SecurityException ex) {
				// MRJ version < 2.2
				System.out.println ("MRJ version < 2.2");
				// The new-window page is opened first, then the current window moves to
				// JavaDetectPage.
				showDocument (getParameter ("MRJ_IncorrectVersionPage"), "_blank");
				showDocument (getParameter ("JavaDetectPage"));
				return;				
			}
		} else if (WebBrowser.isIEWin ()) {
			try {
				Properties vmVersion = SystemVersionManager.getVMVersion ();

				if (vmVersion != null) {					
					System.out.println ("MSJavax86 version : " + vmVersion.getProperty ("MajorVersion") + "." + vmVersion.getProperty ("MinorVersion") +
							 "." + vmVersion.getProperty ("BuildNumber") + "." + vmVersion.getProperty ("BuildIncrement") +
							 vmVersion.getProperty ("Description") + "\n");
						 
					try {
						int majorVer = Integer.parseInt (vmVersion.getProperty ("MajorVersion"));
						int minorVer = Integer.parseInt (vmVersion.getProperty ("MinorVersion"));
						int buildNum = Integer.parseInt (vmVersion.getProperty ("BuildNumber"));
						int buildInc = Integer.parseInt (vmVersion.getProperty ("BuildIncrement"));

						int minorRequiredMajorVerParam = Integer.parseInt (getParameter ("MSJavax86_RequiredMajorVersion"));
						int minorRequiredMinorVerParam = Integer.parseInt (getParameter ("MSJavax86_RequiredMinorVersion"));
						int minorRequiredBuildNumParam = Integer.parseInt (getParameter ("MSJavax86_RequiredBuildNumber"));
						int minorRequiredBuildIncParam = Integer.parseInt (getParameter ("MSJavax86_RequiredBuildIncrement"));

						// True only when the VM is older than the required version. For example VM
						// 5.0.3240.0 against 5.0.3300.0: major and minor tie and 3240 < 3300, so
						// the incorrect-version pages open.
						if ( (majorVer < minorRequiredMajorVerParam) ||
							 (majorVer == minorRequiredMajorVerParam) && (minorVer < minorRequiredMinorVerParam) ||
							 (majorVer == minorRequiredMajorVerParam) && (minorVer == minorRequiredMinorVerParam) && (buildNum < minorRequiredBuildNumParam) ||
							 (majorVer == minorRequiredMajorVerParam) && (minorVer == minorRequiredMinorVerParam) && (buildNum == minorRequiredBuildNumParam) &&
							 (buildInc < minorRequiredBuildIncParam) ) {
							showDocument (getParameter ("MSJavax86_IncorrectVersionPage"), "_blank");
							showDocument (getParameter ("JavaDetectPage"));
							return;        												
						}
					} catch (NumberFormatException ex) {
						// number parsing exception - supposing VM is not correct version
						showDocument (getParameter ("MSJavax86_IncorrectVersionPage"), "_blank");
						showDocument (getParameter ("JavaDetectPage"));
						return;        												
					}
				}
			} catch (Exception ex) {
				// This catch returns after opening both pages, so StartPage is not opened.
				showDocument (getParameter ("MSJavax86_IncorrectVersionPage"), "_blank");
				showDocument (getParameter ("JavaDetectPage"));				
				return;
			}
		}

		// goto start page
		System.out.println (getParameter ("StartPage"));
		showDocument (getParameter ("StartPage"));
	}

	/**
	 * getDocBase method
	 */
	protected URL getDocBase () {
		try {
			String	urlDocBase;

			urlDocBase = getDocumentBase ().toExternalForm ();
			if (WebBrowser.isIEWin ()) {
				int	   index;
				URL	   url = getDocumentBase ();
				if (url.getProtocol ().equalsIgnoreCase ("file")) {
					index = url.getFile ().indexOf ("\\");
					if (index != -1) {
						urlDocBase = "file://" + url.getFile ().substring (index);
					}
				}
			}
			return new URL (urlDocBase.substring (0, urlDocBase.lastIndexOf ('/') + 1));
		} catch (MalformedURLException ex) {
			return getCodeBase ();
		}
	}

	/**
	 * showDocument method
	 */
	protected void showDocument (String pageName, String target) {
		try {
			try {
				System.out.println (pageName);
				// An absolute URL is used as given, while a relative name throws
				// MalformedURLException and is retried against the document base.
				getAppletContext ().showDocument (new URL (pageName), target);
				System.out.println ("1");
			} catch (MalformedURLException ex) {
				getAppletContext ().showDocument (new URL (getDocBase (), pageName), target);
			}
		} catch (MalformedURLException ex) {
		};
	}

	/**
	 * showDocument method
	 */
	protected void showDocument (String pageName) {
		try {
			try {
				System.out.println (pageName);
				getAppletContext ().showDocument (new URL (pageName));
			} catch (MalformedURLException ex) {				
				// On Mac OS X with a file document base, the page name is joined to the
				// space-encoded base string instead of being resolved as a relative URL.
				if ( (System.getProperty ("os.name").indexOf ("Mac OS X") != -1) && (getDocBase ().getProtocol ().equalsIgnoreCase ("file")) ) {
					getAppletContext ().showDocument (new URL (UrlUtil.encodeSpaces (getDocBase ().toString ()) + pageName));
				} else {
					getAppletContext ().showDocument (new URL (getDocBase (), pageName));
				}	
			}
		} catch (MalformedURLException ex) {
			System.out.println ("2222");
		};
	}
}
