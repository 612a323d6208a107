package com.pelbeno.common.util;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.config.AppConfig;

/**
 * The id of the machine the program runs on (its terminal key): made once and kept in the
 * program's settings.
 */
public class TerminalUtil {
	private static final String TERMINAL_KEY = "terminal_key"; //$NON-NLS-1$

	/**
	 * Synchronized so that two first calls cannot each make and store a different key.
	 */
	public static synchronized String getSystemUID() {
		String key = AppConfig.getString(TERMINAL_KEY);
		// A blank stored value counts as missing and is replaced by a fresh random UUID.
		if (StringUtils.isBlank(key)) {
			key = UUID.randomUUID().toString();
			AppConfig.put(TERMINAL_KEY, key);
		}
		return key;
	}

	/** Drops this machine's terminal key: the next getSystemUID makes a new one. */
	public static synchronized void resetTerminalKey() {
		AppConfig.removeProperty(TERMINAL_KEY);
	}
}
