package com.telvelix.model;

/**
 * Kind of product an item sells, stored by name.
 */
public enum ProductType {
	GOODS, SERVICES;

	/**
	 * Whether the stored product type name is one of the given types.
	 */
	public static boolean match(String productTypeName, ProductType[] types) {
		if (productTypeName == null || types == null) {
			return false;
		}
		for (ProductType type : types) {
			if (type.name().equals(productTypeName)) {
				return true;
			}
		}
		return false;
	}
}
