package com.telvelix.model;

/**
 * Where a ticket was taken (stored by name in the ticket's source column).
 */
public enum TicketSource {
	/**
	 * Tickets store this by name, so renaming the constant breaks the match with names already
	 * stored.
	 */
	Online;
}
