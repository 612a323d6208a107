package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of SalesTransaction: those of every transaction (PosTransaction), stored as kind SALES.
 */
public abstract class BaseSalesTransaction extends PosTransaction {

	public static String REF = "SalesTransaction"; //$NON-NLS-1$

	public BaseSalesTransaction() {
	}

	public BaseSalesTransaction(java.lang.String id) {
		super(id);
	}

	public BaseSalesTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
