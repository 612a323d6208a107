package com.telvelix.report;

import com.telvelix.model.Currency;
import com.telvelix.model.Ticket;
import com.telvelix.services.TicketService;

/**
 * Receipt printing. Holds what a settlement reports per currency.
 */
public class ReceiptPrintService {

	/**
	 * Sends the ticket's items that go to the kitchen and were not sent yet.
	 */
	public static void printToKitchen(Ticket ticket) {
		new TicketService().printTicketToKitchen(ticket.getId());
	}

	/**
	 * The cash given back in one currency when a payment is tendered in several currencies.
	 */
	public static class PaymentByCurrency {
		public Currency currency;
		public double cashBackAmount;
	}
}
