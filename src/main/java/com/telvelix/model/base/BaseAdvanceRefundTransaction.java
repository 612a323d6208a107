package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of AdvanceRefundTransaction: those of every transaction (PosTransaction), stored as kind ADVANCE_REFUND.
 */
public abstract class BaseAdvanceRefundTransaction extends PosTransaction {

	/**
	 * Adds no fields; every stored value lives in PosTransaction.
	 */
	public static String REF = "AdvanceRefundTransaction"; //$NON-NLS-1$

	public BaseAdvanceRefundTransaction() {
	}

	public BaseAdvanceRefundTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Type and payment type pass through unchanged.
	 */
	public BaseAdvanceRefundTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
