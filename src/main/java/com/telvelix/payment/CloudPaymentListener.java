/*
 * Payment event callbacks; discount and gratuity hooks default to doing nothing.
 */
package com.telvelix.payment;

public interface CloudPaymentListener {
	void paymentDone();
	
	void paymentCanceled();
	
	void paymentDataChanged();
	
	default void discountUpdated() {}

	default void gratuityUpdated() {}
}
