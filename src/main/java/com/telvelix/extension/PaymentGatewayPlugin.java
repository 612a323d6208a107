package com.telvelix.extension;

import com.telvelix.ui.views.payment.CardProcessor;

/**
 * A card payment gateway add-on: its processor runs the card transactions of the gateway whose
 * name the transactions carry.
 */
public interface PaymentGatewayPlugin extends FloreantPlugin {

	CardProcessor getProcessor();

	/**
	 * Whether the gateway settles its card payments in batches that the store close closes.
	 */
	default boolean supportsBatchClose() {
		// By default there are no batches to close; gateways that batch override this.
		return false;
	}
}
