package com.telvelix.util;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;

/**
 * Readies model objects to be written out (XML or JSON): cuts the links back to their parents, so
 * writing does not go round in a circle.
 */
public class XMLTransientUtil {

	/**
	 * Cuts the ticket's items' links back to the ticket and their modifiers' links back to them.
	 */
	public static void makeXMLTransient(Ticket ticket) {
		if (ticket == null || ticket.getTicketItems() == null) {
			return;
		}
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			ticketItem.setTicket(null);
			if (ticketItem.getTicketItemModifiers() != null) {
				for (TicketItemModifier modifier : ticketItem.getTicketItemModifiers()) {
					modifier.setTicketItem(null);
				}
			}
		}
	}
}
