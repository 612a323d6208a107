/*
 * The status record of a table: a numeric status code mapped to and from TableStatus, a string
 * property map made on the first write, and a list of ShopTableTicket rows naming the tickets open
 * at the table. addToTicketNumbers creates that list on demand and checks ids through
 * getListOfTicketNumbers, so each ticket id is held once.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseShopTableStatus;

public class ShopTableStatus extends BaseShopTableStatus {
	private static final long serialVersionUID = 1L;

	public ShopTableStatus() {
	}

	public ShopTableStatus(Integer id) {
		super(id);
	}

	public TableStatus getTableStatus() {
		return TableStatus.get(getTableStatusNum());
	}

	public void setTableStatus(TableStatus tableStatus) {
		// A null status clears the stored number instead of failing.
		setTableStatusNum(tableStatus == null ? null : tableStatus.getId());
	}

	public String getProperty(String key) {
		return getProperties() == null ? null : getProperties().get(key);
	}

	public void addProperty(String key, String value) {
		if (getProperties() == null) {
			setProperties(new java.util.HashMap<String, String>());
		}
		getProperties().put(key, value);
	}

	public void removeProperty(String key) {
		if (getProperties() != null) {
			getProperties().remove(key);
		}
	}

	/**
	 * The ids of the tickets open at the table (empty when none).
	 */
	public java.util.List<String> getListOfTicketNumbers() {
		// A new list on each call, so changing it does not touch the stored ticket rows.
		java.util.List<String> ids = new java.util.ArrayList<String>();
		if (getTicketNumbers() != null) {
			for (ShopTableTicket tableTicket : getTicketNumbers()) {
				ids.add(tableTicket.getTicketId());
			}
		}
		return ids;
	}

	public boolean hasMultipleTickets() {
		// True only for two or more rows; a missing list counts as none.
		return getTicketNumbers() != null && getTicketNumbers().size() > 1;
	}

	/**
	 * Adds the ticket to those served at the table, once.
	 */
	public void addToTicketNumbers(String ticketId) {
		if (getTicketNumbers() == null) {
			setTicketNumbers(new java.util.ArrayList<ShopTableTicket>());
		}
		// The check walks a fresh id list, so adding "T1" twice leaves one row; a null id is
		// matched the same way.
		if (!getListOfTicketNumbers().contains(ticketId)) {
			ShopTableTicket tableTicket = new ShopTableTicket();
			tableTicket.setTicketId(ticketId);
			getTicketNumbers().add(tableTicket);
		}
	}
}
