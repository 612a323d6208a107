package com.telvelix.model;

import com.telvelix.model.base.BasePosTransaction;

/**
 * A money transaction; each kind of transaction is a subclass, stored in the same table.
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
