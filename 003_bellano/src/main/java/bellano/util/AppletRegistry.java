package bellano.util;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CommManager: This class stores the names and references of currently loaded applets.
 * Only one instance of each applet can be registered. An applet must register
 * itself in order to be able to communicate with other applets.
 */
public class AppletRegistry
{
	/**
	 * Registered applets are stored using this hashtable.
	 */
	private static volatile Hashtable applets = new Hashtable();

	/**
	 * Retrieves the reference of a given applet.
	 * @param appletName The name used for registration.
	 * @return The reference or null if applet is not registered.
	 */
	public static Applet getApplet(String appletName)
	{
		// Hashtable.get throws NullPointerException for a null name.
		return (Applet) applets.get(appletName);
	}

	/**
	 * Registers an applet.
	 * @param appletName Name of the applet (usually its class name).
	 * @param applet Reference of the applet.
	 * @return True if registration was successful, false otherwise.
	 */
	synchronized public static boolean register(String appletName, Applet applet)
	{
		// First registration wins: a taken name is refused, not replaced, so its holder must
		// unregister first. Empty names are refused too.
		if (appletName == null || appletName.length() == 0 || applet == null || applets.containsKey(appletName)) {
			return false;
		}

		applets.put(appletName, applet);
		return true;
	}

	/**
	 * Cancels the registration of an applet.
	 * @param appletName The given applet name.
	 * @return True if cancellation was successful, false otherwise.
	 */
	synchronized public static boolean unregister(String appletName)
	{
		if (appletName == null || appletName.length() == 0 || !applets.containsKey(appletName)) {
			return false;
		}

		applets.remove(appletName);
		return true;
	}

	/**
	 * Dumps currently active applets. Use System.out.
	 */
	public static void dumpApplets()
	{
		Enumeration e;

		// Prints only the class of each registered applet, not its name, in hashtable order.
		e = applets.elements();

		System.out.println("CommManager: registered applets:");
		if (e != null) {
			while (e.hasMoreElements()) {
				System.out.println(e.nextElement().getClass());
			}
		}
	}
}
