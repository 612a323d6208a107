package com.telvelix;

/**
 * Thrown by a payment when it has just put a customer on the ticket: the payment stops, the cashier is
 * told (the message) and pays again with the customer in place.
 */
public class CustomerSelectionChangeException extends PosException {

	/**
	 * Unchecked through PosException, so callers of a payment need not declare it.
	 */
	public CustomerSelectionChangeException(String message) {
		super(message);
	}
}
