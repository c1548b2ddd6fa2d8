package bellano.util;

/**
 * The Java 2 platform, whose Graphics scales an image smoothly when it is drawn.
 */
public class Platform2 {
	public static boolean isAvailable() {
		try {
			return Class.forName("java.awt.Graphics2D") != null;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
