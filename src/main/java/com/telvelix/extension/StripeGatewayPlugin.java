package com.telvelix.extension;

/**
 * The Stripe card payment gateway, as the payment configuration names it.
 */
public class StripeGatewayPlugin {
	/**
	 * A constant, so every lookup of this gateway uses the same id.
	 */
	public static final String ID = "stripe"; //$NON-NLS-1$
}
