package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to a ticket seated at a shop table (a component
 * of the table, not a table of its own).
 */
public abstract class BaseShopTableTicket implements Serializable {

	/**
	 * With no id, equals or hashCode, tickets are told apart only by identity, never by ticketId.
	 */
	public static String REF = "ShopTableTicket"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$

	// fields
	private java.lang.String ticketId;

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}
}
