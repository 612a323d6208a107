package com.telvelix.model;

/**
 * Kind of product an item sells, stored by name.
 */
public enum ProductType {
	/**
	 * Stored by name, so renaming a constant breaks the stored values.
	 */
	GOODS, SERVICES, MEDICINE, PATHOLOGY, RADIOLOGY, OT, GENERAL_EQUIPMENT, SURGICAL_EQUIPMENT;

	/**
	 * Whether the stored product type name is one of the given types.
	 */
	public static boolean match(String productTypeName, ProductType... types) {
		if (productTypeName == null || types == null) {
			return false;
		}
		for (ProductType type : types) {
			// Exact, case-sensitive match: "goods" does not match GOODS. An empty list of types
			// gives false.
			if (type.name().equals(productTypeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The product type stored under its name; null for none.
	 */
	public static ProductType fromString(String name) {
		// A null or unknown name gives null.
		for (ProductType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
