package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryLocation;

public class InventoryLocation extends BaseInventoryLocation {
	private static final long serialVersionUID = 1L;

	public InventoryLocation() {
	}

	public InventoryLocation(String id) {
		super(id);
	}
}
