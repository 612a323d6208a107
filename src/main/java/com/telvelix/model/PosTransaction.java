package com.telvelix.model;

import com.telvelix.model.base.BasePosTransaction;

/**
 * A money movement: a payment, refund or payout. Each kind is a subclass, stored in one table and
 * told apart by the TRANSACTION_CLASS column.
 */
public class PosTransaction extends BasePosTransaction {
	private static final long serialVersionUID = 1L;

	public PosTransaction() {
	}

	public PosTransaction(String id) {
		super(id);
	}

	public PosTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
