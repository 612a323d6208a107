package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of ReversalTransaction: those of every transaction (PosTransaction), stored as kind REVERSAL.
 */
public abstract class BaseReversalTransaction extends PosTransaction {

	public static String REF = "ReversalTransaction"; //$NON-NLS-1$

	public BaseReversalTransaction() {
	}

	public BaseReversalTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Passes all three arguments to PosTransaction unchanged. This class adds no fields or
	 * behaviour of its own.
	 */
	public BaseReversalTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
