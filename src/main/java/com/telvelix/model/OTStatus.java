package com.telvelix.model;

/**
 * Where a surgery (operation theatre booking) stands.
 */
public enum OTStatus {
	/**
	 * Order matters: REQUESTED, the first value, is the fallback for unknown or missing names.
	 */
	REQUESTED("Requested"),
	APPROVED("Approved"),
	SCHEDULED("Scheduled"),
	IN_PROGRESS("In progress"),
	COMPLETED("Completed"),
	CANCELLED("Cancelled");

	private final String displayString;

	OTStatus(String displayString) {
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
	public static OTStatus fromNameString(String name) {
		for (OTStatus value : values()) {
			if (value.name().equalsIgnoreCase(name)) {
				return value;
			}
		}
		// A null name matches nothing, so it also gives REQUESTED.
		return values()[0];
	}
}
