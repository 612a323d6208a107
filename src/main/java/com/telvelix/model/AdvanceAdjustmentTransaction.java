/*
 * Advance adjustment transaction whose reason is fixed: getTransactionReason ignores any stored
 * state and always returns the SALES_ADVANCE_ADJUSTMENT name. The constructors pass the id,
 * transaction type and payment type straight to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseAdvanceAdjustmentTransaction;

public class AdvanceAdjustmentTransaction extends BaseAdvanceAdjustmentTransaction {

	private static final long serialVersionUID = 1L;

	public AdvanceAdjustmentTransaction() {
		
	}

	/**
	 * Constructor for primary key
	 */
	public AdvanceAdjustmentTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public AdvanceAdjustmentTransaction(
			java.lang.String id,
			java.lang.String transactionType,
			java.lang.String paymentType) {

		super(
				id,
				transactionType,
				paymentType);
	}
	
	@Override
	public String getTransactionReason() {
		return TransactionReason.SALES_ADVANCE_ADJUSTMENT.name();

	}
	
}
