package com.telvelix.model;

import com.telvelix.model.base.BaseShopSeat;

public class ShopSeat extends BaseShopSeat {
	private static final long serialVersionUID = 1L;

	/** The member sitting at the seat for the ticket being worked on (not stored with the seat). */
	private transient Customer member;

	public Customer getMember() {
		return member;
	}

	public void setMember(Customer member) {
		this.member = member;
	}
}
