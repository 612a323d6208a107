package com.pelbeno.medlogics.chemo;

/**
 * Status of a chemotherapy plan, worked out from its cycles by ChemotherapyStatusCalculator and
 * stored by name.
 */
public enum ChemotherapyStatus {
	PLANNED("Planned"), ONGOING("Ongoing"), COMPLETED("Completed");

	private final String displayString;

	private ChemotherapyStatus(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The status named by its constant name or display string, in any case; null when none
	 * matches.
	 */
	public static ChemotherapyStatus fromString(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed, then compared with both forms, so " ongoing " and "ONGOING" both give ONGOING;
		// an empty string gives null.
		String v = value.trim();
		for (ChemotherapyStatus status : values()) {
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
