package bellano.util;

/**
 * This class tries to identify the current web browser and its certain
 * capabilities not to include specialized classes for different targets.
 *
 */
public class WebBrowser {

    /** Unkown (probably standalone java interpreter).*/
    public static final int BROWSER_UNKNOWN = 0;

    /** Windows version of Microsoft Internet Explorer. */
    public static final int BROWSER_MSIE_WIN = 1;

    /** Macintosh version of Microsoft Internet Explorer. */
    public static final int BROWSER_MSIE_MRJ = 2;

    /** Netscape. */
    public static final int BROWSER_NETSCAPE = 3;

    /** Cached browser type. */
    protected static int browser = -1;

    /**
     * @return browser type.
     */
    public static int getBrowserType() {
        // -1 means not yet probed; every later call returns the first result.
        if (browser != -1) {
            return browser;
        }

        // Probes run in this order and the first class found decides, so an environment with both
        // the Microsoft and Netscape classes counts as MSIE on Windows.
        try {
            // check Win MSIE
            try {
                if (Class.forName("com.ms.security.PolicyEngine") != null) {
                    browser = BROWSER_MSIE_WIN;
                    return browser;
                }
            } catch (ClassNotFoundException cnfex) {
            }

            // check Netscape
            try {
                if (Class.forName("netscape.security.PrivilegeManager") != null) {
                    browser = BROWSER_NETSCAPE;
                    return browser;
                }
            } catch (ClassNotFoundException cnfex) {
            }

            // check Mac MSIE
            try {
                if (Class.forName("com.apple.mrj.MRJApplicationUtils") != null) {
                    browser = BROWSER_MSIE_MRJ;
                    return browser;
                }
            } catch (ClassNotFoundException cnfex) {
            }

            browser = BROWSER_UNKNOWN;
        } catch (Exception ex) {
            // Any other exception from a probe, such as a SecurityException, ends probing and
            // caches BROWSER_UNKNOWN.
            browser = BROWSER_UNKNOWN;
        }

        return browser;
    }

    public static boolean isIEWin() {
        if (getBrowserType() == BROWSER_MSIE_WIN) {
            return true;
        }
        return false;
    }

    public static boolean isIEMRJ() {
        // Decided from the java.vendor property, not from the cached browser type.
        if (System.getProperty("java.vendor").indexOf("Apple") != -1) {
            return true;
        }
        return false;
    }

    public static boolean isNetscape() {
        if (getBrowserType() == BROWSER_NETSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the running browser is capable to run trusted
     * code (sign by Netscape etc.)
     */
    public static boolean isTrustedApplet() {
        if (isNetscape()) {
            return true;
        }

        // With no security manager nothing is restricted, so the code counts as trusted; otherwise
        // permission to create a class loader is the test.
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager == null) {
            return true;
        }
        try {
            securityManager.checkCreateClassLoader();
            return true;
        } catch (SecurityException ex) {
        }
        return false;
    }
}
