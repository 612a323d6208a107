/*
 * Holds the application name, version string and numeric version, set once in a static initializer
 * and read through static getters.
 */
package com.telvelix.orocust.versioning;

public class VersionInfo {
	private static final String appName;
	private static final String version;
	private static final String numericVersion;
	static {
		appName = "OroCust";
		version = "1.6.3";
		numericVersion = "100";
	}
	public static String getAppName() {
		return appName;
	}

	public static String getVersion() {
		return version;
	}
	
	public static int getNumericVersion() {
          // The numeric version is kept as a string and parsed on every call, so a non-numeric
          // value would throw NumberFormatException here.
          return Integer.parseInt(numericVersion);
	}
}
