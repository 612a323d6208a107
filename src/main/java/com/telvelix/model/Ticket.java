package com.telvelix.model;

import com.telvelix.model.dao.OutletDAO;

import com.telvelix.model.base.BaseTicket;

public class Ticket extends BaseTicket {
	private static final long serialVersionUID = 1L;

	public Ticket() {
	}

	/**
	 * Constructor for primary key
	 */
	public Ticket(java.lang.String id) {
		super(id);
	}

	/**
	 * The outlet this ticket was taken at, read from the database; null without one.
	 */
	public Outlet getOutlet() {
		if (getOutletId() == null) {
			return null;
		}
		return OutletDAO.getInstance().get(getOutletId());
	}

	/**
	 * What the customer pays in all: the ticket total and the tips.
	 */
	public double getTotalAmountWithTips() {
		return (getTotalAmount() == null ? 0 : getTotalAmount()) + (getTipAmount() == null ? 0 : getTipAmount());
	}

}
