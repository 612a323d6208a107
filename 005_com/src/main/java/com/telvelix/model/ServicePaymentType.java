/*
 * Lists billing periods, each with a display label read from the message bundle when the enum
 * loads, and works out when one period ends from its start date. Because setDisplayString changes
 * a constant, the new label is seen by every user of that constant.
 */
package com.telvelix.model;

import com.telvelix.Messages;

import java.util.Calendar;
import java.util.Date;

public enum ServicePaymentType {

	ANUALLY(Messages.getString("ServicePaymentType.Annually")), //$NON-NLS-1$
	HALF_YEARLY(Messages.getString("ServicePaymentType.HalfYearly")), //$NON-NLS-1$
	QUARTERLY(Messages.getString("ServicePaymentType.Quarterly")), //$NON-NLS-1$
	MONTHLY(Messages.getString("ServicePaymentType.Monthly")), //$NON-NLS-1$
	ONE_TIME(Messages.getString("ServicePaymentType.OneTime")), //$NON-NLS-1$
	DAILY(Messages.getString("ServicePaymentType.Daily")), //$NON-NLS-1$
	WEEKLY(Messages.getString("ServicePaymentType.Weekly")); //$NON-NLS-1$

	private String displayString;

	private ServicePaymentType(String name) {
		displayString = name;
	}

	@Override
	public String toString() {
		return displayString;
	}

	public String getDisplayString() {
		return displayString;
	}

	public void setDisplayString(String displayString) {
		this.displayString = displayString;
	}

	/**
	 * Adds one period to the start date in the default calendar, then steps back one second so the
	 * end is the last second before the next period begins. For example, MONTHLY from Jan 31
	 * 00:00:00 becomes Feb 28 in a non-leap year, then Feb 27 23:59:59. ONE_TIME spans the same
	 * single day as DAILY.
	 */
	public Date calculateEndDate(Date startDate) {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);

		switch (this) {
			case ANUALLY:
				startCal.add(Calendar.YEAR, 1);
				break;

			case HALF_YEARLY:
				startCal.add(Calendar.MONTH, 6);
				break;

			case QUARTERLY:
				startCal.add(Calendar.MONTH, 3);
				break;

			case MONTHLY:
				startCal.add(Calendar.MONTH, 1);
				break;

			case WEEKLY:
				startCal.add(Calendar.DAY_OF_MONTH, 7);
				break;

			case DAILY:
			case ONE_TIME:
				startCal.add(Calendar.DAY_OF_MONTH, 1);
				break;

			default:
				break;
		}

		// Without this step the end would equal the start of the next period, and back-to-back
		// periods would share that instant.
		startCal.add(Calendar.SECOND, -1);

		return startCal.getTime();
	}
}
