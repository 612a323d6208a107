package com.telvelix.model;

/**
 * Unit of a duration, e.g. of a revisit window; stored by name.
 */
public enum DurationType {
	HOUR, DAY;

	/**
	 * The type of the stored name, or null when none or unknown.
	 */
	public static DurationType fromString(String name) {
		for (DurationType type : values()) {
			// equalsIgnoreCase returns false for null, so a null name yields null.
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
