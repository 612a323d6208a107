package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of SalaryAdvanceTransaction: those of every transaction (PosTransaction), stored as kind SALARY_ADVANCE.
 */
public abstract class BaseSalaryAdvanceTransaction extends PosTransaction {

	public static String REF = "SalaryAdvanceTransaction"; //$NON-NLS-1$

	public BaseSalaryAdvanceTransaction() {
	}

	public BaseSalaryAdvanceTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Forwards id, transactionType and paymentTypeString to PosTransaction. This class declares no
	 * fields of its own.
	 */
	public BaseSalaryAdvanceTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
