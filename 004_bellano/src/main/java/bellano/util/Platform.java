package bellano.util;

/**
 * What the VM that runs the applets can do. A check that guards a PrivilegeManager or
 * PolicyEngine call is true only on the VM that has that class (JvmSecurityModel finds it).
 */
public class Platform {
	/** Netscape's VM: each privilege, such as reading local files, is asked of its PrivilegeManager. */
	public static boolean isNetscape() {
		return JvmSecurityModel.isNetscape();
	}

	/** Microsoft's VM: system access is asserted through its PolicyEngine. */
	public static boolean isMicrosoftVm() {
		return JvmSecurityModel.isMicrosoft();
	}

	/** The applet may write local files and print: saving, publishing and printing are offered. */
	public static boolean isAvailable() {
		return WebBrowser.isTrustedApplet();
	}

	/** Drawings with redlines are kept in local files while the user moves between items. */
	public static boolean isEditingEnabled() {
		return WebBrowser.isTrustedApplet();
	}

	/** The applet may connect to other hosts, as the e-mail tab does. */
	public static boolean isNavigationEnabled() {
		return WebBrowser.isTrustedApplet();
	}

	/** The applet may not manage the threads of its own group, such as the tooltip thread. */
	public static boolean isThreadingDisabled() {
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager == null) {
			return false;
		}
		try {
			securityManager.checkAccess(Thread.currentThread().getThreadGroup());
			return false;
		} catch (SecurityException e) {
			return true;
		}
	}
}
