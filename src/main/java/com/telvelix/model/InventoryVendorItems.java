package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryVendorItems;

public class InventoryVendorItems extends BaseInventoryVendorItems {
	private static final long serialVersionUID = 1L;

	public InventoryVendorItems() {
	}

	public InventoryVendorItems(String id) {
		super(id);
	}
}
