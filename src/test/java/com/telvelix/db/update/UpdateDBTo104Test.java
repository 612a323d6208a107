/*
 * Saves a ticket whose stored total is 0 but whose two items carry prices, counts and tax rates.
 * It runs UpdateDBTo104 directly and checks that subtotal, tax and total are recomputed from the
 * items.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.TicketDAO;

class UpdateDBTo104Test {

	@Test
	void repricesEveryStoredTicketFromItsItems() throws Exception {
		TestDatabase.open();
		Ticket ticket = new Ticket();
		// A stored total of 0 makes the recomputed 11.6 visible.
		ticket.setTotalAmount(0.0);
		ticket.addToticketItems(item(ticket, 3.0, 2, 10));
		ticket.addToticketItems(item(ticket, 5.0, 1, 0));
		TicketDAO.getInstance().save(ticket);

		// Runs the update object directly, so no database version has to be marked.
		new UpdateDBTo104().update();

		// 3 x 2 with 10 % tax, and 5: subtotal 11, tax 0.6.
		Ticket repriced = TicketDAO.getInstance().get(ticket.getId());
		assertEquals(11.0, repriced.getSubtotalAmount(), 1e-9);
		assertEquals(0.6, repriced.getTaxAmount(), 1e-9);
		assertEquals(11.6, repriced.getTotalAmount(), 1e-9);
	}

	/**
	 * The tax rate is given in percent, and each item refers back to its ticket.
	 */
	private static TicketItem item(Ticket ticket, double unitPrice, int count, double taxRate) {
		TicketItem item = new TicketItem();
		item.setTicket(ticket);
		item.setUnitPrice(unitPrice);
		item.setItemCount(count);
		item.setTaxRate(taxRate);
		return item;
	}
}
