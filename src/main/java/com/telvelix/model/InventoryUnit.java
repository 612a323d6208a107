package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryUnit;

public class InventoryUnit extends BaseInventoryUnit implements IUnit {
	private static final long serialVersionUID = 1L;

	public InventoryUnit() {
	}

	public InventoryUnit(String id) {
		super(id);
	}
}
