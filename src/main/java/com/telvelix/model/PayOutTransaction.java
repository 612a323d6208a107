/*
 * Payout transaction record whose constructors pass the id, and optionally the transaction and
 * payment type names, to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePayOutTransaction;

public class PayOutTransaction extends BasePayOutTransaction {
	private static final long serialVersionUID = 1L;

	public PayOutTransaction() {
	}

	public PayOutTransaction(String id) {
		super(id);
	}

	public PayOutTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
