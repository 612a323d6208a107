package com.telvelix.model;

/**
 * How urgent a requested surgery is.
 */
public enum UrgencyLevel {
	ROUTINE("Routine"),
	URGENT("Urgent"),
	EMERGENCY("Emergency");

	private final String displayString;

	UrgencyLevel(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		// toString gives the display text, so use name() when storing a value.
		return displayString;
	}

	/**
	 * The value of the stored name (any case), the first value when none or unknown.
	 */
	public static UrgencyLevel fromNameString(String name) {
		// The match ignores case. A null or unknown name gives ROUTINE, the first constant, so
		// reordering the constants changes that default.
		for (UrgencyLevel value : values()) {
			if (value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		return values()[0];
	}
}
