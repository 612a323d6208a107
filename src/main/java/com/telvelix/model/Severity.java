package com.telvelix.model;

/**
 * How severe a patient's allergy is, stored by name.
 */
public enum Severity {
	/**
	 * The display strings are fixed English text, not read from the messages bundle.
	 */
	MILD("Mild"), MODERATE("Moderate"), SEVERE("Severe");

	private final String displayString;

	private Severity(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The severity stored under its constant name; null for none.
	 */
	public static Severity fromNameString(String name) {
		// An exact match on the constant name only; the display string does not match here, and
		// null matches nothing.
		for (Severity severity : values()) {
			if (severity.name().equals(name)) {
				return severity;
			}
		}
		return null;
	}

	/**
	 * The severity named by its constant name or display string, in any case; null for none.
	 */
	public static Severity fromString(String value) {
		for (Severity severity : values()) {
			// Matches either form ignoring case; a null value matches nothing.
			if (severity.name().equalsIgnoreCase(value) || severity.displayString.equalsIgnoreCase(value)) {
				return severity;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
