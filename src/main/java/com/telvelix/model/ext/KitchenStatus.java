package com.telvelix.model.ext;

/**
 * Where an item stands in the kitchen; stored by name in the item's kitchen status.
 */
public enum KitchenStatus {
	WAITING, BUMP, DISPATCHED, VOID;

	/**
	 * The status of the stored name, WAITING when none or unknown.
	 */
	public static KitchenStatus fromString(String name) {
		for (KitchenStatus status : values()) {
			// equalsIgnoreCase(null) is false, so a null name matches nothing.
			if (status.name().equalsIgnoreCase(name)) {
				return status;
			}
		}
		// An unknown or null name reads as WAITING, so callers always get a status.
		return WAITING;
	}
}
