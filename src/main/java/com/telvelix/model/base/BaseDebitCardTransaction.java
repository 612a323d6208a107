package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of DebitCardTransaction: those of every transaction (PosTransaction), stored as kind DEBIT_CARD.
 */
public abstract class BaseDebitCardTransaction extends PosTransaction {

	public static String REF = "DebitCardTransaction"; //$NON-NLS-1$

	/**
	 * The constructors only forward to PosTransaction. This class adds no fields or behaviour of
	 * its own.
	 */
	public BaseDebitCardTransaction() {
	}

	public BaseDebitCardTransaction(java.lang.String id) {
		super(id);
	}

	public BaseDebitCardTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
