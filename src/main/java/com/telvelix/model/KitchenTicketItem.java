package com.telvelix.model;

import com.telvelix.model.base.BaseKitchenTicketItem;

public class KitchenTicketItem extends BaseKitchenTicketItem {
	private static final long serialVersionUID = 1L;

	public KitchenTicketItem() {
	}

	public KitchenTicketItem(String id) {
		super(id);
	}
}
