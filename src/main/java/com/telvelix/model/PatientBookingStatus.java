package com.telvelix.model;

/**
 * State of a patient's admission (booking), stored by name.
 */
public enum PatientBookingStatus {
	/**
	 * Values are stored by name, so renaming a constant changes what is stored.
	 */
	ACTIVE, DISCHARGED;
}
