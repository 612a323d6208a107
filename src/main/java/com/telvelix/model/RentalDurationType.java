package com.telvelix.model;

/**
 * Unit of a rental period and how many hours it counts (a month counts 30 days); stored by name.
 */
public enum RentalDurationType {
	/**
	 * Example: a two-week rental counts 2 * 168 = 336 hours.
	 */
	HOUR(1), DAY(24), WEEK(24 * 7), MONTH(24 * 30);

	private final int hoursPerUnit;

	RentalDurationType(int hoursPerUnit) {
		this.hoursPerUnit = hoursPerUnit;
	}

	public int getHoursPerUnit() {
		return hoursPerUnit;
	}
}
