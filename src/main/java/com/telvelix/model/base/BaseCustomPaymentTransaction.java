package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of CustomPaymentTransaction: those of every transaction (PosTransaction), stored as kind CUSTOM_PAYMENT.
 */
public abstract class BaseCustomPaymentTransaction extends PosTransaction {

	public static String REF = "CustomPaymentTransaction"; //$NON-NLS-1$

	public BaseCustomPaymentTransaction() {
	}

	public BaseCustomPaymentTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Passes the transaction type and payment type string to PosTransaction unchanged. This class
	 * adds only REF.
	 */
	public BaseCustomPaymentTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
