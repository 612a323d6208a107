package com.telvelix.model;

/**
 * Days of the week, named as the database spells them.
 */
public enum DayOfWeek {
	MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY;
}
