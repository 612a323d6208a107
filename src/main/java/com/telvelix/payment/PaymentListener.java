package com.telvelix.payment;

/**
 * Told by a payment process how a payment went: done, changed (partly paid) or canceled.
 */
public interface PaymentListener {

	void paymentDone();

	/**
	 * Called when a payment covers only part of what is due.
	 */
	void paymentDataChanged();

	void paymentCanceled();
}
