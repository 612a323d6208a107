package com.telvelix.config;

import com.telvelix.versioning.VersionInfo;

/**
 * The product's name and version, as dialogs show them in their titles.
 */
public class AppProperties {

	/**
	 * Both values come straight from VersionInfo on each call.
	 */
	public static String getAppName() {
		return VersionInfo.getAppName();
	}

	public static String getAppVersion() {
		return VersionInfo.getVersion();
	}
}
