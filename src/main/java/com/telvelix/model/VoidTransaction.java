package com.telvelix.model;

/**
 * A transaction that voids (takes back) a payment of a ticket. Stored with the other transactions.
 */
public class VoidTransaction extends PosTransaction {
	private static final long serialVersionUID = 1L;

	/**
	 * This class adds no state; it differs from other transactions only by its class.
	 */
	public VoidTransaction() {
	}

	public VoidTransaction(String id) {
		super(id);
	}
}
