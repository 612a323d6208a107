package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of CashDropTransaction: those of every transaction (PosTransaction), stored as kind CASH_DROP.
 */
public abstract class BaseCashDropTransaction extends PosTransaction {

	public static String REF = "CashDropTransaction"; //$NON-NLS-1$

	public BaseCashDropTransaction() {
	}

	public BaseCashDropTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Adds no fields of its own; the id and both type strings go unchanged to PosTransaction.
	 */
	public BaseCashDropTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
