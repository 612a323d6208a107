/*
 * Fixed application name and version values; getProductid returns the same value as getAppName.
 */
package com.telvelix.versioning;

public class VersionInfo {
	private static final String appName = "IxbedexPOS";
	private static final String version = "1.4.69_02";
	private static final String numericVersion = "1803";

	public static String getAppName() {
		return appName;
	}

	public static String getProductid() {
		return appName;
	}

	public static String getVersion() {
		return version;
	}

	/**
	 * Parses the numeric version string on every call.
	 */
	public static int getNumericVersion() {
		return Integer.parseInt(numericVersion);
	}
}
