package com.telvelix.model;

/**
 * State of a scheduled medication dose; stored by name.
 */
public enum MedicationStatus {
	/**
	 * Stored by name, so renaming a constant breaks statuses already saved.
	 */
	PENDING, GIVEN, SKIPPED;
}
