package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryVendor;

public class InventoryVendor extends BaseInventoryVendor {
	private static final long serialVersionUID = 1L;

	public InventoryVendor() {
	}

	public InventoryVendor(String id) {
		super(id);
	}
}
