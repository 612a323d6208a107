package com.telvelix.model;

import com.telvelix.model.base.BaseReservationShift;

public class ReservationShift extends BaseReservationShift {
	private static final long serialVersionUID = 1L;

	public ReservationShift() {
	}

	/**
	 * Constructor for primary key
	 */
	public ReservationShift(java.lang.String id) {
		super(id);
	}

	/**
	 * The name of the shift's day of the week; empty for a shift of every day.
	 */
	public String getDayOfWeekAsString() {
		Integer day = getDayOfWeek();
		// The day indexes the weekday names, which start at 1 for Sunday. Index 0 holds an empty
		// name, and a value above 7 throws.
		return day == null ? "" : new java.text.DateFormatSymbols().getWeekdays()[day]; //$NON-NLS-1$
	}

}
