package com.telvelix.ui.views.order.actions;

import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;

/**
 * Told when a ticket view adds a row to the ticket or removes one.
 */
public interface TicketEditListener {

	/**
	 * Called with the ticket and the row that was added to it.
	 */
	void itemAdded(Ticket ticket, ITicketItem ticketItem);

	/**
	 * Called with only the row that was taken off.
	 */
	void itemRemoved(ITicketItem ticketItem);
}
