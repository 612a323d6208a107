package com.telvelix.ui.ticket;

import java.util.Map;

import com.telvelix.model.ITicketItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * The rows a ticket shows in a table, in order, keyed by their place: one row an item.
 */
public class TicketItemRowCreator {

	/**
	 * Fills the rows with the ticket's items. Modifiers, add-ons and cooking instructions would be
	 * rows of their own, but none of them is a ticket row (ITicketItem) in this build, so the flags
	 * asking for them add nothing.
	 */
	public static void calculateTicketRows(Ticket ticket, Map<String, ITicketItem> rows, boolean showModifiers, boolean showAddOns, boolean showCookingInstructions) {
		// Cleared first, so the map holds only this ticket's items.
		rows.clear();
		int place = 0;
		for (TicketItem item : ticket.getTicketItems()) {
			// Keys run "0", "1", ... in item order; a map that does not keep insertion order loses
			// that order.
			rows.put(String.valueOf(place++), item);
		}
	}
}
