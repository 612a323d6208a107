package com.telvelix.model;

/**
 * The states a table booking passes through that the floor plan names.
 */
public enum BookingStatus {
	/**
	 * Only the completed state is listed.
	 */
	Complete;
}
