/*
 * Holds a fixed name, display version and numeric version; getNumericVersion parses the numeric
 * string on every call.
 */
package com.telvelix.floorplan.versioning;

public class VersionInfo {
	
	private static final String appName = "Floorplan";
	private static final String version = "1.6.3";
	private static final String numericVersion = "100";

	public static String getAppName()
	{
		return appName;
	}
	
	public static String getVersion()
	{
		return version;
	}
	
	public static int getNumericVersion() {
		return Integer.parseInt(numericVersion);
	}

}
