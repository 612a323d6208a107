package com.telvelix.ui;

/**
 * Told when a ticket list has loaded its tickets again.
 */
public interface TicketListUpdateListener {

	/**
	 * Called after each reload of the list's tickets.
	 */
	void ticketListUpdated();
}
