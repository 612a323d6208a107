/*
 * Two sort directions, each pairing a short code such as "asc" with display text that toString
 * returns.
 */
package com.telvelix.model;

public enum SortOrderOption {

	ASCENDING("asc", "Ascending"),
	DESCENDING("desc", "Descending");

	private String value;
	private String displayString;

	private SortOrderOption(String value, String displayString) {
		this.value = value;
		this.displayString = displayString;
	}

	@Override
	public String toString() {
		return getDisplayString();
	}

	public String getDisplayString() {
		return displayString;
	}

	public String getValue() {
		return value;
	}

}
