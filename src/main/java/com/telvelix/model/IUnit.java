package com.telvelix.model;

/**
 * A unit an item is counted or sold in.
 */
public interface IUnit {

	String getId();

	String getName();

	Double getConversionRate();

	/** The name shown on the order screen. */
	default String getDisplayName() {
		return getName();
	}

	/** Whether the order screen leaves the unit out. */
	default boolean hideFromSalesScreen() {
		return false;
	}
}
