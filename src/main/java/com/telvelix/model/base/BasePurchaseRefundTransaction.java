package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of PurchaseRefundTransaction: those of every transaction (PosTransaction), stored as kind PURCHASE_REFUND.
 */
public abstract class BasePurchaseRefundTransaction extends PosTransaction {

	public static String REF = "PurchaseRefundTransaction"; //$NON-NLS-1$

	public BasePurchaseRefundTransaction() {
	}

	public BasePurchaseRefundTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * All three constructors pass straight to PosTransaction. This class adds no fields, only its
	 * REF entity name.
	 */
	public BasePurchaseRefundTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
