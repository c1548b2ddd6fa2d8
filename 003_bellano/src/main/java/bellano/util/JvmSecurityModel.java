/*
 * Detects which vendor security API is present by trying to load one known class per vendor, in
 * the order Microsoft, Netscape, Apple. It caches the result in a static field where -1 means not
 * yet checked, and the is... helpers and canCreateClassLoader all read it.
 */
package bellano.util;

public class JvmSecurityModel
{
	public static final int UNKNOWN		= 0;
	public static final int MICROSOFT	= 1;
	public static final int APPLE		= 2;
	public static final int NETSCAPE	= 3;
	
	protected static int detectedModel 	= -1;

	/**
	 *	Detects the security model of the JVM.
	 *	@return One of the defined constants.
	 */
	public static int detectSecurityModel()
	{
		// Once set, the result is never recomputed, and UNKNOWN is cached when no class loads.
		if (detectedModel == -1) {
			try {
				try {
					if (Class.forName ("com.ms.security.PolicyEngine") != null) {
						detectedModel = MICROSOFT;
						return detectedModel;
					}
				} catch (ClassNotFoundException e) {}
		
				try {
					if (Class.forName ("netscape.security.PrivilegeManager") != null) {
 						detectedModel = NETSCAPE;
						return detectedModel;
					}
				} catch (ClassNotFoundException e) {}
				
				try {
					if (Class.forName ("com.apple.mrj.MRJApplicationUtils") != null) {
						detectedModel = APPLE;
						return detectedModel;
					}
				} catch (ClassNotFoundException e) {}
				
				detectedModel = UNKNOWN;
			} catch (Exception e) {
				detectedModel = UNKNOWN;
			}
		}
		
		return detectedModel;
	}
	
	public static boolean isMicrosoft()
	{
		if (detectSecurityModel() != MICROSOFT)
			return false;
		return true;
	}
	
	public static boolean isApple()
	{
		if (detectSecurityModel() != APPLE)
			return false;
		return true;
	}
	
	public static boolean isNetscape()
	{
		if (detectSecurityModel() != NETSCAPE)
			return false;
		return true;
	}
	
	/**
	 *	Checks if applet is allowed to create and define 
	 *	a class loader by the current security policy.
	 */
	public static boolean canCreateClassLoader()
	{
		// Under Netscape this returns true without asking the SecurityManager; otherwise no
		// SecurityManager or a passing check gives true.
		if (isNetscape())	
			return true;
		
		try {
			SecurityManager sm = System.getSecurityManager();
			if (sm != null)
				sm.checkCreateClassLoader();
			return true; 
		} catch (SecurityException e) { }
		
		return false;
	}
}
