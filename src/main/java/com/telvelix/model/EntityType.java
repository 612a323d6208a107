package com.telvelix.model;

/**
 * What a transaction was made for (stored by name in the transaction's entity type).
 */
public enum EntityType {
	PURCHASE;

	/**
	 * Whether the stored name stands for the given type (case ignored); false without one.
	 */
	public static boolean match(String entityType, EntityType type) {
		// A null name or type gives false rather than an exception.
		return entityType != null && type != null && type.name().equalsIgnoreCase(entityType);
	}
}
