package com.telvelix.model.util;

/**
 * How a charge (e.g. a doctor's share of a fee) is given: a percentage of the fee or a fixed
 * amount; stored by name.
 */
public enum ServiceChargeType {
	PERCENTAGE, FIXEDAMOUNT;
}
