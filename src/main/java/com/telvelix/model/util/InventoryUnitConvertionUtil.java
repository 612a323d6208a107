package com.telvelix.model.util;

import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;

/**
 * Converts quantities between an item's units.
 */
public class InventoryUnitConvertionUtil {

	/**
	 * How many of the item's own (base) unit one of the named unit (id or name) makes: a packaging
	 * unit's conversion rate, or the ratio of two inventory units' rates (e.g. 0.001 for a gram
	 * of an item kept in kilograms); 1 for an unknown unit.
	 */
	public static double getBaseUnitQuantity(String unitName, MenuItem menuItem) {
		// Matched by id or by name, and the first matching unit wins. A null unitName throws.
		for (IUnit unit : menuItem.getUnits()) {
			if (!unitName.equals(unit.getId()) && !unitName.equals(unit.getName())) {
				continue;
			}
			if (unit instanceof InventoryUnit) {
				InventoryUnit baseUnit = menuItem.getUnit();
				// Without a base unit the item has nothing to relate the unit to, so it counts as
				// 1.
				return baseUnit == null ? 1 : menuItem.getUnitQuantity((InventoryUnit) unit, baseUnit);
			}
			return unit.getConversionRate();
		}
		return 1;
	}

	/**
	 * The item's price (or, for cost, its cost) for one of the unit: the base unit's price times how
	 * many base units the unit makes.
	 */
	public static double calculateUnitBaseItemPrice(MenuItem menuItem, InventoryUnit unit, boolean cost) {
		Double price = cost ? menuItem.getCost() : menuItem.getPrice();
		if (price == null) {
			return 0;
		}
		// No unit means the base unit's own price.
		return unit == null ? price : price * getBaseUnitQuantity(unit.getId(), menuItem);
	}

	/**
	 * The price of one of the second unit, from the price of one of the first (its quantity in the
	 * second unit divides it); the price itself when either unit is not known.
	 */
	public static double calculatePrice(Double price, InventoryUnit fromUnit, InventoryUnit toUnit, MenuItem menuItem) {
		if (price == null) {
			return 0;
		}
		// A price of 10.0 per kilogram, with 1000 grams to the kilogram, gives 0.01 per gram.
		return price / menuItem.getUnitQuantity(fromUnit, toUnit);
	}
}
