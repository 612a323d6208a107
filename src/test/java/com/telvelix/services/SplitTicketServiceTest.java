package com.telvelix.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * A ticket of 3 x 10.00 split equally into three gives three tickets of one item and 10.00
 * each, numbered 1 to 3 and pointing back to the first.
 */
class SplitTicketServiceTest {

	@Test
	void equalSplitSharesTheItemQuantityAndTotal() throws Exception {
		TestDatabase.open();
		Ticket ticket = new Ticket(true);
		// A fixed id, so each split ticket can be checked to point back to it.
		ticket.setId("split-j17"); //$NON-NLS-1$
		TicketItem item = new TicketItem();
		item.setName("Pizza"); //$NON-NLS-1$
		item.setUnitPrice(10.0);
		item.setQuantity(3.0);
		item.setTreatAsSeat(false);
		ticket.addTicketItem(item);
		// Priced before splitting, so there is a total of 30 to share.
		ticket.calculatePrice();

		List<Ticket> tickets = SplitTicketService.doEquallySplit(ticket, 3);

		assertEquals(3, tickets.size());
		for (int i = 0; i < 3; i++) {
			Ticket split = tickets.get(i);
			assertEquals(10.0, split.getTotalAmount(), 1e-9);
			assertEquals(1.0, split.getTicketItems().get(0).getQuantity(), 1e-9);
			// Split order counts from 1.
			assertEquals(i + 1, split.getSplitOrder());
			assertEquals("split-j17", split.getProperty("split_ticket_id")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
