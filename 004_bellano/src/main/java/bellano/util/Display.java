package bellano.util;

import java.awt.Toolkit;

/**
 * The operating system and screen the applets run on.
 */
public class Display {
	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isMac() {
		return System.getProperty("os.name").startsWith("Mac");
	}

	/** More dots per inch than the 72 of a print page, so a print is drawn at a larger scale. */
	public static boolean isHighResolution() {
		return Toolkit.getDefaultToolkit().getScreenResolution() > 72;
	}
}
