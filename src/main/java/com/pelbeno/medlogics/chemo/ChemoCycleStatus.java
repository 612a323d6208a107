package com.pelbeno.medlogics.chemo;

/**
 * Status of one chemotherapy cycle, stored by name (e.g. "IN_PROGRESS").
 */
public enum ChemoCycleStatus {
	SCHEDULED("Scheduled"), IN_PROGRESS("In Progress"), COMPLETED("Completed"), SKIPPED("Skipped"), DELAYED("Delayed");

	private final String displayString;

	private ChemoCycleStatus(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The status named by its constant name or display string, in any case; null when none
	 * matches.
	 */
	public static ChemoCycleStatus fromString(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed, then compared with both forms, so " in progress " and "in_progress" both give
		// IN_PROGRESS; an empty string gives null.
		String v = value.trim();
		for (ChemoCycleStatus status : values()) {
			if (status.name().equalsIgnoreCase(v) || status.displayString.equalsIgnoreCase(v)) {
				return status;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return displayString;
	}
}
