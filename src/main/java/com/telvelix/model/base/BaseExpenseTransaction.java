package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of ExpenseTransaction: those of every transaction (PosTransaction), stored as kind EXPENSE.
 */
public abstract class BaseExpenseTransaction extends PosTransaction {

	/**
	 * This class adds no fields. All three constructors pass their arguments straight to
	 * PosTransaction.
	 */
	public static String REF = "ExpenseTransaction"; //$NON-NLS-1$

	public BaseExpenseTransaction() {
	}

	public BaseExpenseTransaction(java.lang.String id) {
		super(id);
	}

	public BaseExpenseTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
