package com.telvelix.model.util.pricecalc;

/**
 * Hands out the calculation that turns menu data (items, discounts) into ticket data.
 */
public class DataUtilCalcFactory {

	/**
	 * One instance shared by every caller. DataUtilCalc keeps no fields between calls.
	 */
	private static final DataUtilCalculator calc = new DataUtilCalc();

	public static DataUtilCalculator getCalc() {
		return calc;
	}
}
