/*
 * Lists the four states of a round schedule, each with display text, and maps stored names or
 * display texts back to a constant.
 */
package com.telvelix.model;

public enum RoundScheduleStatus {
	SCHEDULED("Scheduled"),
	COMPLETED("Completed"),
	CANCELLED("Cancelled"),
	MISSED("Missed");

	private String displayString;

	private RoundScheduleStatus(String displayString) {
		this.displayString = displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * Changes the text on the shared constant for the whole program, which alters toString and
	 * fromDisplayString everywhere.
	 */
	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}

	/**
	 * Convert display string back to enum
	 */
	public static RoundScheduleStatus fromDisplayString(String displayString) {
		for (RoundScheduleStatus status : values()) {
			if (status.getDisplayString()
					.equals(displayString)) {
				return status;
			}
		}
		// No match, null included, falls back to SCHEDULED.
		return SCHEDULED; // default
	}

	/**
	 * Convert name string back to enum
	 */
	public static RoundScheduleStatus fromNameString(String nameString) {
		// Matches the exact enum name: "COMPLETED" gives COMPLETED, while "Completed" falls
		// through to SCHEDULED.
		for (RoundScheduleStatus status : values()) {
			if (status.name()
					.equals(nameString)) {
				return status;
			}
		}
		return SCHEDULED; // default
	}
}
