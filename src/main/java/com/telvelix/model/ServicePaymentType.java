/*
 * Lists billing periods with display text and turns a start date into the last moment of one
 * period. calculateEndDate moves a Calendar forward by the type's span, then steps back one
 * second, so consecutive periods do not overlap.
 */
package com.telvelix.model;

import java.util.Calendar;
import java.util.Date;

public enum ServicePaymentType {
	ANUALLY("Annually"), HALF_YEARLY("Half-Yearly"), QUARTERLY("Quarterly"), MONTHLY("Monthly"), ONE_TIME("One-Time"), DAILY("Daily"), WEEKLY("Weekly");

	private ServicePaymentType(String displayString) {
		this.displayString = displayString;
	}

	private String displayString;

	@Override
	public String toString() {
		return displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * Enum constants are shared, so this changes the text every user of the constant sees.
	 */
	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}
	
	/**
	 * Example: MONTHLY from Jan 31 00:00:00 in a non-leap year clamps to Feb 28 00:00:00, and
	 * after the one-second step back it ends Feb 27 23:59:59.
	 */
	public Date calculateEndDate(Date date) {
		Calendar now = Calendar.getInstance();
		now.setTime(date);

		switch (this) {
			case ANUALLY:
				now.add(Calendar.YEAR, 1);
				break;
			case HALF_YEARLY:
				now.add(Calendar.MONTH, 6);
				break;
			case QUARTERLY:
				now.add(Calendar.MONTH, 3);
				break;
			case MONTHLY:
				now.add(Calendar.MONTH, 1);
				break;
			case WEEKLY:
				now.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case DAILY:
			// ONE_TIME falls through to DAILY, so it also spans one day.
			case ONE_TIME:
				now.add(Calendar.DAY_OF_MONTH, 1);
				break;
		}
		
		now.add(Calendar.SECOND, -1);
		return now.getTime();
	}
}
