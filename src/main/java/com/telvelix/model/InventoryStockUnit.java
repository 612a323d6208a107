package com.telvelix.model;

import com.telvelix.model.base.BaseInventoryStockUnit;

public class InventoryStockUnit extends BaseInventoryStockUnit implements IUnit {
	private static final long serialVersionUID = 1L;

	public InventoryStockUnit() {
	}

	public InventoryStockUnit(String id) {
		super(id);
	}

	/** How many of the item's own unit one of this unit is (its conversion rate). */
	public Double getConversionValue() {
		return getConversionRate();
	}

	@Override
	public String getUnitType() {
		return UnitType.PACKAGING_UNIT.name();
	}
}
