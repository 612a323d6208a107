package com.telvelix.model;

/**
 * A transaction on a customer's account (a payment into or out of it). Stored with the other transactions.
 */
public class CustomerAccountTransaction extends PosTransaction {
	/**
	 * Fixed, so serialized instances stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	public CustomerAccountTransaction() {
	}

	public CustomerAccountTransaction(String id) {
		super(id);
	}
}
