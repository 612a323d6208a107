package com.telvelix.model;

/**
 * State of a doctor's appointment, stored by name.
 */
public enum AppointmentStatus {
	/**
	 * Renaming a constant leaves stored names that no longer match it.
	 */
	SCHEDULED, COMPLETED, CANCELLED;
}
