/*
 * Adds a provident fund amount to the transaction fields inherited from PosTransaction. All three
 * constructors pass their arguments to the matching PosTransaction constructor.
 */
package com.telvelix.model.base;

import com.telvelix.model.PosTransaction;

/**
 * Persistent fields of SalaryTransaction: those of every transaction (PosTransaction), stored as kind SALARY.
 */
public abstract class BaseSalaryTransaction extends PosTransaction {

	public static String REF = "SalaryTransaction"; //$NON-NLS-1$
	public static String PROP_PROVIDENT_FUND_AMOUNT = "providentFundAmount"; //$NON-NLS-1$

	public BaseSalaryTransaction() {
	}

	public BaseSalaryTransaction(java.lang.String id) {
		super(id);
	}

	public BaseSalaryTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}

	/**
	 * Nullable with no default, so an unset amount reads as null rather than 0.
	 */
	private java.lang.Double providentFundAmount;

	public java.lang.Double getProvidentFundAmount() {
		return providentFundAmount;
	}

	public void setProvidentFundAmount(java.lang.Double providentFundAmount) {
		this.providentFundAmount = providentFundAmount;
	}
}
