package com.telvelix.model.util;

/**
 * The kind of service an item sells; stored by name in the item's and menu item's service type.
 */
public enum ServiceType {
	GENERIC, CONSULTATION_FEE, ADMISSION, BED, SURGERY, SURGERY_ASSIT, MEMBERSHIP, ADD_CUSTOMER_BALANCE;

	/**
	 * True when the stored name is the given type's.
	 */
	public static boolean match(String name, ServiceType type) {
		// The match is exact and case-sensitive. A null name or null type gives false.
		return type != null && type.name().equals(name);
	}
}
