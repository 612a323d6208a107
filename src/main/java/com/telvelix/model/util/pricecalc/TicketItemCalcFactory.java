package com.telvelix.model.util.pricecalc;

import com.telvelix.model.TicketItem;

/**
 * Hands out the calculation that prices, modifies and voids ticket items.
 */
public class TicketItemCalcFactory {

	private static final TicketItemCalc calc = new TicketItemCalc();

	/**
	 * Every ticket item gets the same shared instance. The item passed in is never looked at.
	 */
	public static TicketItemCalc getCalc(TicketItem ticketItem) {
		return calc;
	}
}
