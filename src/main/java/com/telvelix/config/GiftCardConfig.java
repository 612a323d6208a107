package com.telvelix.config;

/**
 * The gift card settings of this terminal.
 */
public class GiftCardConfig {
	public static final String PAYMENT_GATEWAY = "gift_card_payment_gateway"; //$NON-NLS-1$

	/**
	 * The gateway gift cards are paid through; null when none is set.
	 */
	public static String getPaymentGateway() {
		// This reads the program's configuration file and has no default.
		return AppConfig.getString(PAYMENT_GATEWAY);
	}
}
