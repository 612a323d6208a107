package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of PurchaseTransaction: those of every transaction (PosTransaction), stored as kind PURCHASE.
 */
public abstract class BasePurchaseTransaction extends PosTransaction {

	public static String REF = "PurchaseTransaction"; //$NON-NLS-1$

	public BasePurchaseTransaction() {
	}

	public BasePurchaseTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * All three constructors pass straight to PosTransaction. This class adds no fields, only its
	 * REF entity name.
	 */
	public BasePurchaseTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
