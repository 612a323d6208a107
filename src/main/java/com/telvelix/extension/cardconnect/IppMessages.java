package com.telvelix.extension.cardconnect;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The card gateways' message bundle (com/telvelix/extension/cardconnect/messages.properties); a
 * key it does not hold shows as !key!.
 */
public class IppMessages {
	private static final String BUNDLE_NAME = "com.telvelix.extension.cardconnect.messages"; //$NON-NLS-1$
	/**
	 * Loaded once, at class initialisation. If the bundle is missing, getBundle throws and the
	 * class fails to initialise.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private IppMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The !key! form makes a missing key visible on screen instead of throwing.
			return '!' + key + '!';
		}
	}
}
