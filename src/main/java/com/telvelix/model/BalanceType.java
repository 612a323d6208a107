package com.telvelix.model;

/**
 * Whose balance a balance-update transaction changes; stored by name.
 */
public enum BalanceType {
	STORE_BALANCE, ACCOUNTS_MANAGER_BALANCE, CUSTOMER, GIFT_CARD;

	/**
	 * The type of the given name, or null for a blank or unknown name.
	 */
	public static BalanceType fromString(String name) {
		if (name == null) {
			return null;
		}
		for (BalanceType type : values()) {
			// The match ignores case and trims, so " customer " gives CUSTOMER.
			if (type.name().equalsIgnoreCase(name.trim())) {
				return type;
			}
		}
		return null;
	}
}
