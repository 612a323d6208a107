package com.telvelix.model;

import com.telvelix.model.base.BaseCustomPaymentTransaction;

public class CustomPaymentTransaction extends BaseCustomPaymentTransaction {
	private static final long serialVersionUID = 1L;

	public CustomPaymentTransaction() {
	}

	public CustomPaymentTransaction(String id) {
		super(id);
	}

	public CustomPaymentTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
