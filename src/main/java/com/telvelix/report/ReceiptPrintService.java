package com.telvelix.report;

import com.telvelix.model.Currency;

/**
 * Receipt printing. Holds what a settlement reports per currency.
 */
public class ReceiptPrintService {

	/**
	 * The cash given back in one currency when a payment is tendered in several currencies.
	 */
	public static class PaymentByCurrency {
		public Currency currency;
		public double cashBackAmount;
	}
}
