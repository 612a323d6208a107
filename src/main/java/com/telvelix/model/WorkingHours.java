package com.telvelix.model;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.swing.time.TimeComboBox;

/**
 * The store's opening and closing time on one day of the week (a java.util.Calendar day, Sunday =
 * 1), as the opening hour settings hold them ("hh:mm a", e.g. "09:00 AM"). Null when the store
 * keeps no hours for that day.
 */
public class WorkingHours {
	private final int dayOfWeek;
	private final String openTime;
	private final String closeTime;

	public WorkingHours(int dayOfWeek, String openTime, String closeTime) {
		this.dayOfWeek = dayOfWeek;
		this.openTime = openTime;
		this.closeTime = closeTime;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public boolean isNull() {
		// A blank or unparsable opening time means no hours for the day. The closing time is not
		// checked.
		return StringUtils.isBlank(openTime) || TimeComboBox.parseTime(openTime) == null;
	}

	/**
	 * Today's date at the opening time.
	 */
	public Calendar getOpenHour() {
		return toCalendar(openTime);
	}

	/**
	 * Today's date at the closing time.
	 */
	public Calendar getCloseHour() {
		return toCalendar(closeTime);
	}

	/**
	 * Only the hour and minute come from the parsed time; the date is today's. "09:30 PM" gives
	 * today at 21:30:00.000, and an unparsable time gives midnight today.
	 */
	private static Calendar toCalendar(String time) {
		Calendar timeOfDay = Calendar.getInstance();
		Date parsed = TimeComboBox.parseTime(time);
		if (parsed != null) {
			timeOfDay.setTime(parsed);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, parsed == null ? 0 : timeOfDay.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, parsed == null ? 0 : timeOfDay.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}
}
