package com.telvelix.model;

/**
 * How far a ticket's goods have been shipped (stored by name in the ticket's shipment status).
 */
public enum ShipmentStatus {
	/**
	 * Stored by name in the ticket, so renaming the constant breaks stored values.
	 */
	CHALLAN_SHIPPED;
}
