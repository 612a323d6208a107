/*
 * Holds a fixed name, display version and numeric version; getNumericVersion parses the stored
 * numeric string on each call.
 */
package com.telvelix.inventory.versioning;

public class InventoryVersionInfo {
	
	private static final String appName = "Inventory";
	private static final String version = "1.2.0";
	private static final String numericVersion = "1160";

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
