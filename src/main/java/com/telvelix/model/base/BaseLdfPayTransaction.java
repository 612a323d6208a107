package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of LdfPayTransaction: those of every transaction (PosTransaction), stored as kind LDF_PAY.
 */
public abstract class BaseLdfPayTransaction extends PosTransaction {

	public static String REF = "LdfPayTransaction"; //$NON-NLS-1$

	/**
	 * Adds no fields. Every constructor only passes its arguments on to PosTransaction.
	 */
	public BaseLdfPayTransaction() {
	}

	public BaseLdfPayTransaction(java.lang.String id) {
		super(id);
	}

	public BaseLdfPayTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
