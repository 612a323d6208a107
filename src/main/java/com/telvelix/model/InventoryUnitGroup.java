package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryUnitGroup;

public class InventoryUnitGroup extends BaseInventoryUnitGroup {
	private static final long serialVersionUID = 1L;

	public InventoryUnitGroup() {
	}

	public InventoryUnitGroup(String id) {
		super(id);
	}
}
