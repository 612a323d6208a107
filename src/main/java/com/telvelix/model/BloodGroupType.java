package com.telvelix.model;

/**
 * Blood groups, stored by name and shown as A+, O- and so on.
 */
public enum BloodGroupType {
	A_POSITIVE("A+"), A_NEGATIVE("A-"), B_POSITIVE("B+"), B_NEGATIVE("B-"), AB_POSITIVE("AB+"), AB_NEGATIVE("AB-"), O_POSITIVE("O+"), O_NEGATIVE("O-");

	private final String displayString;

	BloodGroupType(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * The group stored under the given name, or null when no group has that name.
	 */
	public static BloodGroupType fromNameString(String name) {
		for (BloodGroupType type : values()) {
			// Matches the constant name (A_POSITIVE), not the display form (A+). A null or unknown
			// name matches nothing and returns null.
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
