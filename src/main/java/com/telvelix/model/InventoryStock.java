package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryStock;

public class InventoryStock extends BaseInventoryStock {
	private static final long serialVersionUID = 1L;

	public InventoryStock() {
	}

	public InventoryStock(String id) {
		super(id);
	}
}
