package com.telvelix.model;

import com.telvelix.model.base.BaseRecepieItem;

/**
 * One ingredient of a recipe: the inventory item and how much of it one yield of the recipe uses.
 * Read and written as JSON by its stored fields (the menu item JSON export and import).
 */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class RecepieItem extends BaseRecepieItem {
	private static final long serialVersionUID = 1L;

	public RecepieItem() {
	}

	public RecepieItem(String id) {
		super(id);
	}

	@Override
	public Double getQuantity() {
		// A null quantity reads as 0, so such an ingredient costs nothing.
		return super.getQuantity() == null ? Double.valueOf(0) : super.getQuantity();
	}

	/**
	 * These fields are not stored: the resolved unit, the last worked-out cost, and the group that
	 * recipe listings show.
	 */
	private transient IUnit unit;
	private transient double cost;
	private transient String groupName;
	private transient String groupId;

	/**
	 * The unit the quantity is given in: the one set, else the inventory item's unit whose code is
	 * the stored unit code, else the item's own unit.
	 */
	public IUnit getUnit() {
		if (unit != null) {
			return unit;
		}
		MenuItem item = getInventoryItem();
		if (item == null) {
			return null;
		}
		if (getUnitCode() != null) {
			for (IUnit itemUnit : item.getUnits()) {
				if (getUnitCode().equals(itemUnit.getUniqueCode())) {
					return itemUnit;
				}
			}
		}
		return item.getUnit();
	}

	public void setUnit(IUnit unit) {
		this.unit = unit;
	}

	@Override
	public void setUnitCode(String unitCode) {
		super.setUnitCode(unitCode);
		// Drops the resolved unit, so that getUnit looks it up again by the new code.
		this.unit = null;
	}

	/**
	 * Works out the ingredient's cost: the quantity, in the inventory item's own unit, times the
	 * item's cost.
	 */
	public void calculatePercentage() {
		MenuItem item = getInventoryItem();
		if (item == null) {
			// Without an inventory item, the cost is 0.
			cost = 0;
			return;
		}
		// An item without a cost counts as 0.
		double itemCost = item.getCost() == null ? 0 : item.getCost();
		// Example: 2 of a unit worth 12 item units, at 0.5 each, costs 2 * 12 * 0.5 = 12.
		cost = getQuantity() * getBaseUnitFactor() * itemCost;
	}

	/**
	 * How many of the item's own unit one of the chosen unit is: a stock unit's conversion rate,
	 * or the ratio of two units' rates.
	 */
	private double getBaseUnitFactor() {
		IUnit chosen = getUnit();
		// Requires an inventory item; calculatePercentage returns before calling this when there
		// is none.
		InventoryUnit itemUnit = getInventoryItem().getUnit();
		// The same unit, no unit, or a unit without a rate counts one to one.
		if (chosen == null || chosen == itemUnit || chosen.getConversionRate() == null) {
			return 1;
		}
		// A stock unit's rate is taken as already given in the item's unit. Any rate is taken that
		// way when the item's unit has no rate or a rate of 0, which also keeps the next line from
		// dividing by 0.
		if (chosen instanceof InventoryStockUnit || itemUnit == null || itemUnit.getConversionRate() == null || itemUnit.getConversionRate() == 0) {
			return chosen.getConversionRate();
		}
		// Example: a chosen rate of 12 over an item unit rate of 3 gives 4 item units per chosen
		// unit.
		return chosen.getConversionRate() / itemUnit.getConversionRate();
	}

	/**
	 * Only as current as the last calculatePercentage call; 0 before the first one.
	 */
	public double getCost() {
		return cost;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
