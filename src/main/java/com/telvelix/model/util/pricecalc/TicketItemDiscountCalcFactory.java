/*
 * Loads a discount calculator the first time it is asked for, by calling a static getInstance
 * through reflection, then keeps it in a static field for every later caller. A null item returns
 * null, and any failure is rethrown unchecked.
 */
package com.telvelix.model.util.pricecalc;

import com.telvelix.model.TicketItem;

public class TicketItemDiscountCalcFactory {

	private static TicketItemDiscountCalculation discountCalc;

	public static TicketItemDiscountCalculation getCalc(TicketItem ticketItem) {

		try {
			if (ticketItem == null) {
				return null;
			}

			if (discountCalc != null) {

				return discountCalc;
			}

			discountCalc = (TicketItemDiscountCalculation) Class
					.forName("com.pelbeno.pos.pricecalc.TicketItemDiscountCalc").getMethod("getInstance").invoke(null);
			return discountCalc;
		} catch (Exception e) {

			throw new RuntimeException(e);
		}

	}
}
