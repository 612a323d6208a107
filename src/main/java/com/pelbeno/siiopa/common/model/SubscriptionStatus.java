package com.pelbeno.siiopa.common.model;

/**
 * A subscription's state as the billing service names it.
 */
public enum SubscriptionStatus {
	/**
	 * The name is the billing service's string, kept apart from the constant's name.
	 */
	ACTIVE("active"); //$NON-NLS-1$

	private final String statusName;

	SubscriptionStatus(String statusName) {
		this.statusName = statusName;
	}

	public String getStatusName() {
		return statusName;
	}
}
