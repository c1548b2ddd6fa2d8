// Stand-in, for compiling only, for the policy engine of the Microsoft browser VM. It is never on
// the run-time or the test class path: the code probes for this class by name to tell which
// browser VM runs it.
package com.ms.security;

public class PolicyEngine {
	public static void assertPermission(PermissionID id) {
		throw new UnsupportedOperationException("compile-time stand-in");
	}
}
