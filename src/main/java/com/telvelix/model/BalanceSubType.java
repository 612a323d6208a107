package com.telvelix.model;

/**
 * What kind of balance movement a transaction is; stored by name as the transaction sub type.
 */
public enum BalanceSubType {
	ADD_BALANCE, EXPENSE, EXPENSE_REFUND, EXPENSE_REVERT, TRANSFER_IN, TRANSFER_OUT;

	/**
	 * True when the stored sub type names the given type.
	 */
	public static boolean match(String subType, BalanceSubType type) {
		// The match is case-sensitive and exact. A null on either side gives false rather than an
		// exception.
		return subType != null && type != null && type.name().equals(subType);
	}
}
