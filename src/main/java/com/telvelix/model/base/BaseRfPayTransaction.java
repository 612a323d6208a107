package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of RfPayTransaction: those of every transaction (PosTransaction), stored as kind RF_PAY.
 */
public abstract class BaseRfPayTransaction extends PosTransaction {

	public static String REF = "RfPayTransaction"; //$NON-NLS-1$

	public BaseRfPayTransaction() {
	}

	public BaseRfPayTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Adds nothing to PosTransaction. Each constructor only forwards its arguments to the matching
	 * super constructor.
	 */
	public BaseRfPayTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
