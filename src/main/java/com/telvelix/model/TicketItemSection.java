package com.telvelix.model;

import java.io.Serializable;

/**
 * A stored section of ticket items (the store's TICKET_ITEM_SECTION table); only its id is named by
 * the code.
 */
public class TicketItemSection implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No equals or hashCode is defined here, so two sections with the same id are still not equal.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
