package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of AdvanceTransaction: those of every transaction (PosTransaction), stored as kind ADVANCE.
 */
public abstract class BaseAdvanceTransaction extends PosTransaction {

	/**
	 * Adds no fields; every stored value lives in PosTransaction.
	 */
	public static String REF = "AdvanceTransaction"; //$NON-NLS-1$

	public BaseAdvanceTransaction() {
	}

	public BaseAdvanceTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Type and payment type pass through unchanged.
	 */
	public BaseAdvanceTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
