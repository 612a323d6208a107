package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryClosingBalance;

public class InventoryClosingBalance extends BaseInventoryClosingBalance {
	private static final long serialVersionUID = 1L;

	public InventoryClosingBalance() {
	}

	public InventoryClosingBalance(String id) {
		super(id);
	}
}
