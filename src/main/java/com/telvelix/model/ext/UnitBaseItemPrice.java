package com.telvelix.model.ext;

/**
 * A menu item's price in one of its units, as listed by DataUtilCalculator.buildUnitBasePriceList.
 * No built file reads its members yet, so it holds none.
 */
public class UnitBaseItemPrice {
}
