package com.telvelix.services;

import org.hibernate.Session;

import com.telvelix.model.PosTransaction;

/**
 * What a payment method does once a payment made with it is stored (in the payment's session).
 */
public interface PostPaymentProcessor {

	/**
	 * Receives the session the payment was stored in, so anything saved there goes with the
	 * payment.
	 */
	void paymentDone(PosTransaction transaction, Session session);
}
