package com.telvelix.model;

/**
 * What a ledger posting was made for; stored by name.
 */
public enum LedgerEntryType {
	/**
	 * Stored by name, so renaming a constant breaks entries already saved.
	 */
	ORDER_ENTRY, PURCHASE, SERVICE_ORDER, IN, OUT, TRANSFER, EXPENSE, SALARY, RF_PAY, LDF_PAY;
}
