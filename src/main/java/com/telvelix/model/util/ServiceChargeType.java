package com.telvelix.model.util;

/**
 * How a charge (e.g. a doctor's share of a fee) is given: a percentage of the fee or a fixed
 * amount; stored by name.
 */
public enum ServiceChargeType {
	PERCENTAGE, FIXEDAMOUNT;

	/**
	 * The type of the stored name, or the default when none or unknown.
	 */
	public static ServiceChargeType fromName(String name, ServiceChargeType defaultType) {
		// The name must match exactly, case included. A null name gives the default.
		for (ServiceChargeType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return defaultType;
	}
}
