package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItemSeat;

public class TicketItemSeat extends BaseTicketItemSeat {
	private static final long serialVersionUID = 1L;

	public TicketItemSeat() {
	}

	public TicketItemSeat(java.lang.String id) {
		super(id);
	}

	/** The table seat this is, by its seat id; null for none or a seat not stored. */
	public ShopSeat getShopSeat() {
		// A null seat id skips the lookup. The DAO is asked again on every call; nothing is cached
		// here.
		return getSeatId() == null ? null : com.telvelix.model.dao.ShopSeatDAO.getInstance().get(getSeatId());
	}

	/** The member (customer) sitting on the seat. */
	private Customer member;

	public Customer getMember() {
		return member;
	}

	public void setMember(Customer member) {
		this.member = member;
	}
}
