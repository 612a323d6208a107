package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Stored part of RfPayTransaction: a PosTransaction kept in the same table (TRANSACTION_CLASS = RF_PAY).
 */
public abstract class BaseRfPayTransaction extends PosTransaction {
	private static final long serialVersionUID = 1L;

	public static String REF = "RfPayTransaction"; //$NON-NLS-1$

	public BaseRfPayTransaction() {
	}

	public BaseRfPayTransaction(String id) {
		super(id);
	}

	public BaseRfPayTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
