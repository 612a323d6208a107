package com.telvelix.ui.views.payment;

/**
 * A payment listener of the settle screens, told also when the discounts or the gratuity of what is
 * paid changed.
 */
public interface PaymentListener extends com.telvelix.payment.PaymentListener {

	/**
	 * Called in addition to the base listener's done, data-changed and canceled calls.
	 */
	void discountUpdated();

	void gratuityUpdated();
}
