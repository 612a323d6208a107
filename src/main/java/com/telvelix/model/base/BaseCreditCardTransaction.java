package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of CreditCardTransaction: those of every transaction (PosTransaction), stored as kind CREDIT_CARD.
 */
public abstract class BaseCreditCardTransaction extends PosTransaction {

	public static String REF = "CreditCardTransaction"; //$NON-NLS-1$

	public BaseCreditCardTransaction() {
	}

	public BaseCreditCardTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Passes the transaction type and payment type string to PosTransaction unchanged. This class
	 * adds only REF.
	 */
	public BaseCreditCardTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
