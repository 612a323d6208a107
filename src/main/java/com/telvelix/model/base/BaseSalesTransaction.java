package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Stored part of SalesTransaction: a PosTransaction kept in the same table (TRANSACTION_CLASS = SALES).
 */
public abstract class BaseSalesTransaction extends PosTransaction {
	private static final long serialVersionUID = 1L;

	public static String REF = "SalesTransaction"; //$NON-NLS-1$

	public BaseSalesTransaction() {
	}

	public BaseSalesTransaction(String id) {
		super(id);
	}

	public BaseSalesTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
