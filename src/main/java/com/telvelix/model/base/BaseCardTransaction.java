package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of CardTransaction: those of every transaction (PosTransaction), stored as kind CARD.
 */
public abstract class BaseCardTransaction extends PosTransaction {

	public static String REF = "CardTransaction"; //$NON-NLS-1$

	public BaseCardTransaction() {
	}

	public BaseCardTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Adds no fields; the id and both type strings go unchanged to the PosTransaction constructor.
	 */
	public BaseCardTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
