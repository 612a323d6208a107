package com.telvelix.model;

/**
 * A unit an item is counted or sold in.
 */
public interface IUnit {

	String getId();

	String getName();

	Double getConversionRate();
}
