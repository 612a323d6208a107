/*
 * Card transaction model whose transaction reason is always the SALES reason name, whatever the
 * inherited value holds.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCardTransaction;

public class CardTransaction extends BaseCardTransaction {
	private static final long serialVersionUID = 1L;

	public CardTransaction() {
	}

	public CardTransaction(String id) {
		super(id);
	}

	@Override
	public String getTransactionReason() {
		return TransactionReason.SALES.name();
	}

}
