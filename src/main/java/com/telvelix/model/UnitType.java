/*
 * Kinds of unit, each with a display label; fromString maps a stored name to a constant with UNIT
 * as the fallback.
 */
package com.telvelix.model;

import org.apache.commons.lang.StringUtils;

public enum UnitType {
	
	UNIT("Unit"),
	PACKAGING_UNIT("Packaging unit"),
	
	;
	
	private String displayString = "";
	
	UnitType(String displayString) {
		this.displayString = displayString;
	}
	
	/**
	 * Needs the exact constant name: "PACKAGING_UNIT" matches, while "Packaging unit" or blank
	 * input gives UNIT.
	 */
	public static UnitType fromString(String s) {
		if (StringUtils.isBlank(s)) {
			return UNIT;
		}
		try {
			return UnitType.valueOf(s);
		} catch (Exception e) {
			return UNIT;
		}
	}
	
	@Override
	public String toString() {
		return name().replaceAll("_", " ");
	}
	
	public String getDisplayString() {
		return displayString;
	}
	
	/**
	 * A blank or unknown name therefore matches UNIT.
	 */
	public static boolean match(String srcUnitTypeName, UnitType trgUnitType) {
		UnitType srcProductType = UnitType.fromString(srcUnitTypeName);
		return (trgUnitType == srcProductType);
	}

}
