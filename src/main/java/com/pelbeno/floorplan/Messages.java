/*
 * Looks up UI text in the floorplan-messages bundle, which is loaded once when the class loads; a
 * missing key returns the key wrapped in exclamation marks.
 */
package com.pelbeno.floorplan;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String bundleName = "floorplan-messages"; //$NON-NLS-1$

	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// The String in the middle turns the char additions into string concatenation, so a
			// missing key "A" returns "!A!" and does not throw.
			return '!' + key + '!';
		}
	}
}
