package com.telvelix.model;

/**
 * A unit an item is counted or sold in.
 */
public interface IUnit {

	String getId();

	String getName();

	/**
	 * InventoryStockUnit reads this as how many of the item's own unit one of this unit is.
	 */
	Double getConversionRate();

	/** The code the unit is stored under where an item names it (its name unless it has a code). */
	default String getUniqueCode() {
		return getName();
	}

	/** The name shown on the order screen. */
	default String getDisplayName() {
		return getName();
	}

	/** Whether the order screen leaves the unit out. */
	default boolean hideFromSalesScreen() {
		return false;
	}

	/** The kind of unit, as UnitType's name: a plain unit unless a packaging unit says otherwise. */
	default String getUnitType() {
		// InventoryStockUnit overrides this to report a packaging unit.
		return UnitType.UNIT.name();
	}
}
