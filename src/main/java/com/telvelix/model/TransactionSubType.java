package com.telvelix.model;

/**
 * Why a balance changed (stored by name in a balance update transaction).
 */
public enum TransactionSubType {
	BALANCE_ADDED, SALES, VOIDED_SALES, VOIDED_BALANCE;

	/**
	 * The sub type the stored name stands for; null for a blank or unknown name.
	 */
	public static TransactionSubType getSubType(String name) {
		// This is an exact, case-sensitive match. A null name matches nothing and returns null,
		// where valueOf would throw.
		for (TransactionSubType subType : values()) {
			if (subType.name().equals(name)) {
				return subType;
			}
		}
		return null;
	}
}
