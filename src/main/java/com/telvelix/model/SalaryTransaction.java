package com.telvelix.model;

import com.telvelix.model.base.BaseSalaryTransaction;

public class SalaryTransaction extends BaseSalaryTransaction {
	private static final long serialVersionUID = 1L;

	public SalaryTransaction() {
	}

	public SalaryTransaction(String id) {
		super(id);
	}

	public SalaryTransaction(String id, String transactionType, String paymentTypeString) {
		super(id, transactionType, paymentTypeString);
	}
}
