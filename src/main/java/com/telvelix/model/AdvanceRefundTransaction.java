/*
 * Advance refund transaction whose getTransactionReason always returns the SALES_REFUND name,
 * whatever the stored fields hold. The constructors only forward the id, transaction type and
 * payment type to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseAdvanceRefundTransaction;

public class AdvanceRefundTransaction extends BaseAdvanceRefundTransaction {

	private static final long serialVersionUID = 1L;

	public AdvanceRefundTransaction() {
		
	}

	/**
	 * Constructor for primary key
	 */
	public AdvanceRefundTransaction(java.lang.String id) {
		super(id);
	}

	/**
	 * Constructor for required fields
	 */
	public AdvanceRefundTransaction(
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
		return TransactionReason.SALES_REFUND.name();

	}
	
}
