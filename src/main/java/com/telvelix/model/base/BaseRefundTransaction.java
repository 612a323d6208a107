package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of RefundTransaction: those of every transaction (PosTransaction), stored as kind REFUND.
 */
public abstract class BaseRefundTransaction extends PosTransaction {

	public static String REF = "RefundTransaction"; //$NON-NLS-1$

	public BaseRefundTransaction() {
	}

	public BaseRefundTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * All three constructors pass straight to PosTransaction. This class adds no fields, only its
	 * REF entity name.
	 */
	public BaseRefundTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
