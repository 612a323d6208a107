/*
 * Card transaction record whose three-argument constructor passes the id, transaction type and
 * payment type text straight to BaseCreditCardTransaction; it adds nothing else.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseCreditCardTransaction;

public class CreditCardTransaction extends BaseCreditCardTransaction {
	private static final long serialVersionUID = 1L;

	public CreditCardTransaction() {
	}

	public CreditCardTransaction(String id) {
		super(id);
	}

	public CreditCardTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
