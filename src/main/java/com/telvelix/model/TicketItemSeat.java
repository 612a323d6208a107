package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItemSeat;

public class TicketItemSeat extends BaseTicketItemSeat {
	private static final long serialVersionUID = 1L;

	public TicketItemSeat() {
	}

	public TicketItemSeat(java.lang.String id) {
		super(id);
	}
}
