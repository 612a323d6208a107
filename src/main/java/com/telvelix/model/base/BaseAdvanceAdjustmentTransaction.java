package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of AdvanceAdjustmentTransaction: those of every transaction (PosTransaction), stored as kind ADVANCE_ADJUSTMENT.
 */
public abstract class BaseAdvanceAdjustmentTransaction extends PosTransaction {

	/**
	 * Adds no fields; every stored value lives in PosTransaction.
	 */
	public static String REF = "AdvanceAdjustmentTransaction"; //$NON-NLS-1$

	public BaseAdvanceAdjustmentTransaction() {
	}

	public BaseAdvanceAdjustmentTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Type and payment type go to PosTransaction as plain strings.
	 */
	public BaseAdvanceAdjustmentTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
