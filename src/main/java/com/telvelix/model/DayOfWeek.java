package com.telvelix.model;

/**
 * Days of the week, named as the database spells them.
 */
public enum DayOfWeek {
	MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;

	/**
	 * The day a java.util.Calendar day number stands for (1 = Sunday ... 7 = Saturday); null for
	 * another number.
	 */
	public static DayOfWeek getDayOfWeek(Integer calendarDay) {
		if (calendarDay == null || calendarDay < 1 || calendarDay > 7) {
			return null;
		}
		// Calendar 2 (Monday) is ordinal 0, so the constants must stay Monday-first; e.g. 4 gives
		// WEDNESDAY.
		return calendarDay == 1 ? SUNDAY : values()[calendarDay - 2];
	}

	/**
	 * The java.util.Calendar day number of this day (1 = Sunday ... 7 = Saturday).
	 */
	public int getValue() {
		// The inverse of getDayOfWeek; e.g. FRIDAY (ordinal 4) gives 6.
		return this == SUNDAY ? 1 : ordinal() + 2;
	}
}
