package com.pelbeno.common;

import com.telvelix.Messages;

/**
 * Texts of the shared (plugin and licence) screens, read from the program's message bundle.
 */
public class OroCommonMessages {

	private OroCommonMessages() {
	}

	/**
	 * Lookups go straight to the program's Messages bundle; these screens keep no texts of their
	 * own.
	 */
	public static String getString(String key) {
		return Messages.getString(key);
	}
}
