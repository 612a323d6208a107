/*
 * A terminal's printer settings kept as a string map in BaseTerminalPrinters and read and written
 * by key; the two-argument getProperty gives the default for a missing or empty value.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseTerminalPrinters;

public class TerminalPrinters extends BaseTerminalPrinters {
	private static final long serialVersionUID = 1L;

	public TerminalPrinters() {
	}

	public TerminalPrinters(String id) {
		super(id);
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		addToproperties(key, value);
	}
}
