package com.telvelix.ui.views.order.modifier;

import com.telvelix.model.MenuItem;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;

/**
 * What the modifier selection works on: the ticket, the item being ordered and its menu item.
 */
public class ModifierSelectionModel {
	private final Ticket ticket;
	private final TicketItem ticketItem;
	private final MenuItem menuItem;

	/**
	 * All three are kept as given and none is checked, so a null ticket reaches the dialogs as
	 * null.
	 */
	public ModifierSelectionModel(Ticket ticket, TicketItem ticketItem, MenuItem menuItem) {
		this.ticket = ticket;
		this.ticketItem = ticketItem;
		this.menuItem = menuItem;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public TicketItem getTicketItem() {
		return ticketItem;
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}
}
