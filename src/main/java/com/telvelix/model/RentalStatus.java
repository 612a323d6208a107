package com.telvelix.model;

/**
 * State of a rented item; a closed rental is no longer charged.
 */
public enum RentalStatus {
	OPEN, CLOSED;
}
