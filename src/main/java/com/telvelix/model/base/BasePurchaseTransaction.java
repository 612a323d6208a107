package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Stored part of PurchaseTransaction: a PosTransaction kept in the same table (TRANSACTION_CLASS = PURCHASE).
 */
public abstract class BasePurchaseTransaction extends PosTransaction {
	private static final long serialVersionUID = 1L;

	public static String REF = "PurchaseTransaction"; //$NON-NLS-1$

	public BasePurchaseTransaction() {
	}

	public BasePurchaseTransaction(String id) {
		super(id);
	}

	public BasePurchaseTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
