package com.telvelix.util;

/**
 * How the store rounds a cash amount: not at all, or to the nearest multiple of a coin's value.
 * Stored in the store's settings by name.
 */
public enum CashRoundingRule {
	/**
	 * The settings store the constant's name, so renaming or removing a constant strands stored
	 * settings. The display text can change freely.
	 */
	NONE("None"), //$NON-NLS-1$
	NEAREST_0_05("Nearest 0.05"), //$NON-NLS-1$
	NEAREST_0_10("Nearest 0.10"), //$NON-NLS-1$
	NEAREST_0_25("Nearest 0.25"), //$NON-NLS-1$
	NEAREST_0_50("Nearest 0.50"), //$NON-NLS-1$
	NEAREST_1_00("Nearest 1.00"); //$NON-NLS-1$

	private final String displayName;

	private CashRoundingRule(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
