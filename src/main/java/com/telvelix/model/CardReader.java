package com.telvelix.model;

/**
 * How a card's data reaches the program: swiped (track data), typed in by hand, or read by an
 * external terminal.
 */
public enum CardReader {
	SWIPE, MANUAL, EXTERNAL_TERMINAL;

	/**
	 * The reader stored under the name, or null for none or an unknown name.
	 */
	public static CardReader fromString(String name) {
		for (CardReader reader : values()) {
			// Case and surrounding spaces are ignored, so " swipe " matches SWIPE. A null name is
			// compared as an empty one.
			if (reader.name().equalsIgnoreCase(name == null ? "" : name.trim())) { //$NON-NLS-1$
				return reader;
			}
		}
		return null;
	}
}
