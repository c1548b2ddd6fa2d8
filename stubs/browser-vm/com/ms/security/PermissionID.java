// Stand-in, for compiling only, for the permission names of the Microsoft browser VM. It is never
// on the run-time or the test class path.
package com.ms.security;

public class PermissionID {
	public static final PermissionID SYSTEM = new PermissionID();
}
