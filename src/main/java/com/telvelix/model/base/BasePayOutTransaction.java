package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of PayOutTransaction: those of every transaction (PosTransaction), stored as kind PAYOUT.
 */
public abstract class BasePayOutTransaction extends PosTransaction {

	/**
	 * Adds no fields of its own; each constructor passes its arguments unchanged to
	 * PosTransaction.
	 */
	public static String REF = "PayOutTransaction"; //$NON-NLS-1$

	public BasePayOutTransaction() {
	}

	public BasePayOutTransaction(java.lang.String id) {
		super(id);
	}

	public BasePayOutTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
