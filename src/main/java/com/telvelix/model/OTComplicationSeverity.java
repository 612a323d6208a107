package com.telvelix.model;

/**
 * How severe a complication of a surgery was.
 */
public enum OTComplicationSeverity {
	/**
	 * Order matters: NONE, the first value, is what unknown or missing stored names become.
	 */
	NONE("None"),
	MILD("Mild"),
	MODERATE("Moderate"),
	SEVERE("Severe");

	private final String displayString;

	OTComplicationSeverity(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		// This is display text, so store name() and read it back with fromNameString.
		return displayString;
	}

	/**
	 * The value of the stored name (any case), the first value when none or unknown.
	 */
	public static OTComplicationSeverity fromNameString(String name) {
		for (OTComplicationSeverity value : values()) {
			if (value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		// A null name matches nothing, so it also gives the first value.
		return values()[0];
	}
}
