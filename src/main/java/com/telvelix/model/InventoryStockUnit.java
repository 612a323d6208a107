package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryStockUnit;

/**
 * A packaging unit of a menu item (e.g. a box of 12), with how many of the item's unit it holds.
 */
public class InventoryStockUnit extends BaseInventoryStockUnit implements IUnit {
	private static final long serialVersionUID = 1L;

	public InventoryStockUnit() {
	}

	public InventoryStockUnit(String id) {
		super(id);
	}
}
