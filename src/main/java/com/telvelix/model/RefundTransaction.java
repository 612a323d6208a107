/*
 * A refund transaction whose constructors pass the id, and optionally the transaction and payment
 * type strings, straight to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseRefundTransaction;

public class RefundTransaction extends BaseRefundTransaction {
	private static final long serialVersionUID = 1L;

	public RefundTransaction() {
	}

	public RefundTransaction(String id) {
		super(id);
	}

	public RefundTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
