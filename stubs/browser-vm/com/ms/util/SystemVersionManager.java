// Stand-in, for compiling only, for the version manager of the Microsoft browser VM. It is never
// on the run-time or the test class path.
package com.ms.util;

import java.util.Enumeration;
import java.util.Properties;

public class SystemVersionManager {
	public static Properties getVMVersion() {
		throw new UnsupportedOperationException("compile-time stand-in");
	}

	public static Enumeration enumerate() {
		throw new UnsupportedOperationException("compile-time stand-in");
	}

	public static Properties getSystemComponentVersion(String name) {
		throw new UnsupportedOperationException("compile-time stand-in");
	}
}
