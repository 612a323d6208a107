/*
 * A reversal transaction whose constructors pass the id, and optionally the transaction and
 * payment type strings, straight to the base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseReversalTransaction;

public class ReversalTransaction extends BaseReversalTransaction {
	private static final long serialVersionUID = 1L;

	public ReversalTransaction() {
	}

	public ReversalTransaction(String id) {
		super(id);
	}

	public ReversalTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
