package com.telvelix.model;

/**
 * Where the surgical procedure itself stands.
 */
public enum OTProcedureStatus {
	/**
	 * Order matters: NOT_STARTED, the first value, is the fallback for unknown or missing names.
	 */
	NOT_STARTED("Not started"),
	IN_PROGRESS("In progress"),
	COMPLETED("Completed");

	private final String displayString;

	OTProcedureStatus(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}

	/**
	 * The value of the stored name (any case), the first value when none or unknown.
	 */
	public static OTProcedureStatus fromNameString(String name) {
		for (OTProcedureStatus value : values()) {
			if (value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		// A null name matches nothing, so it also gives the first value.
		return values()[0];
	}
}
