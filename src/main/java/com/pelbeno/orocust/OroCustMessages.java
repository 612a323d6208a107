/*
 * Looks up user-facing text in the orocust-messages resource bundle, which is loaded once when the
 * class initialises.
 */
package com.pelbeno.orocust;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class OroCustMessages {
	private static final String BUNDLE_NAME = "orocust-messages";

	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private OroCustMessages() {
	}

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key wrapped in bangs, for example "!Foo.0!", instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}
