/*
 * Tells whether a unit conversion divides or multiplies, keyed by a lowercase name and shown by
 * its label through toString.
 */
package com.telvelix.model.util;

public enum InventoryUnitConversionRule {
	DIVISION("division", "Divide"), MULTIPLICATION("multiplication", "Multiply");

	private String name;
	private String displayString;

	private InventoryUnitConversionRule(String name, String displayString) {
		this.name = name;
		this.displayString = displayString;
	}

	public String getName() {
		return name;
	}

	public String getDisplayString() {
		return displayString;
	}

	@Override
	public String toString() {
		return getDisplayString();
	}

	/**
	 * Exact, case-sensitive match; a null or unrecognised name gives DIVISION instead of null, so
	 * callers always get a rule.
	 */
	public static InventoryUnitConversionRule fromName(String name) {
		for (InventoryUnitConversionRule rule : InventoryUnitConversionRule.values()) {
			if (rule.name.equals(name)) {
				return rule;
			}
		}

		return DIVISION;
	}
}
