package com.telvelix;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's message bundle (messages.properties); a key it does not hold shows as !key!.
 */
public class Messages {
	private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$
	/**
	 * Loaded once, when the class loads; a missing bundle makes that loading fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	protected Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// char + String concatenates, so a key "foo" shows as "!foo!".
			return '!' + key + '!';
		}
	}
}
