package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of CashTransaction: those of every transaction (PosTransaction), stored as kind CASH.
 */
public abstract class BaseCashTransaction extends PosTransaction {

	public static String REF = "CashTransaction"; //$NON-NLS-1$

	public BaseCashTransaction() {
	}

	public BaseCashTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Stores nothing of its own; the id and both type strings pass straight to PosTransaction.
	 */
	public BaseCashTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
