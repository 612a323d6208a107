/*
 * Adds no behaviour of its own. The three-argument constructor passes the id, the transaction type
 * and the payment type string to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePurchaseRefundTransaction;

public class PurchaseRefundTransaction extends BasePurchaseRefundTransaction {
	private static final long serialVersionUID = 1L;

	public PurchaseRefundTransaction() {
	}

	public PurchaseRefundTransaction(String id) {
		super(id);
	}

	public PurchaseRefundTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
