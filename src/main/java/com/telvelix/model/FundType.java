package com.telvelix.model;

/**
 * A fund a salary deduction goes to; a deduction counts for the fund whose display string is its
 * reason.
 */
public enum FundType {
	/**
	 * Changing this text changes which deductions, by their reason, count for the fund.
	 */
	PROVIDENT_FUND("Provident Fund"); //$NON-NLS-1$

	private final String displayString;

	FundType(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}
}
