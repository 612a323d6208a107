package com.pelbeno.inventory;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides localized strings (labels, buttons, messages etc.) for inventory module.
 * <p>
 * Strings are stored in inv_messages.properties file, prefixed with IV.
 */

public class InvMessages {

	private static final String BUNDLE_NAME = "inv_messages"; //$NON-NLS-1$

	/**
	 * The bundle loads once when the class initializes; if inv_messages is not on the classpath,
	 * class initialization fails and every later use of this class fails with it.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private InvMessages() {
	}

	/**
	 * Get string for key.
	 * 
	 * @param key Key string to lookup for
	 * @return Value from the resource bundle if found, otherwise surrounded by exclamation(!)
	 */
	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		}
		catch (MissingResourceException e) {
			// A missing key never throws to callers; it shows up in the UI as the key wrapped in
			// '!', for example "!IVOIO.0!".
			return '!' + key + '!';
		}
	}
}
