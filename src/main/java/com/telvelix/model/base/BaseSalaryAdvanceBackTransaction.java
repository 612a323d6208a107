package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of SalaryAdvanceBackTransaction: those of every transaction (PosTransaction), stored as kind SALARY_ADVANCE_BACK.
 */
public abstract class BaseSalaryAdvanceBackTransaction extends PosTransaction {

	public static String REF = "SalaryAdvanceBackTransaction"; //$NON-NLS-1$

	public BaseSalaryAdvanceBackTransaction() {
	}

	public BaseSalaryAdvanceBackTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * All three constructors forward to PosTransaction unchanged. The no-argument one relies on
	 * the implicit super() call.
	 */
	public BaseSalaryAdvanceBackTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
