// Stand-in, for compiling only, for the privilege manager of the Netscape browser VM. It is never
// on the run-time or the test class path: the code probes for this class by name to tell which
// browser VM runs it.
package netscape.security;

public class PrivilegeManager {
	public static void enablePrivilege(String target) {
		throw new UnsupportedOperationException("compile-time stand-in");
	}
}
