package com.telvelix.ui.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Date pickers of the back office's date filters.
 */
public class UiUtil {

	/** A picker set to the first moment of this month. */
	public static JXDatePicker getCurrentMonthStart() {
		// Truncating to MONTH gives day 1 at 00:00:00.000 in the default time zone.
		return new JXDatePicker(DateUtils.truncate(new Date(), Calendar.MONTH));
	}

	/** A picker set to the last moment of this month. */
	public static JXDatePicker getCurrentMonthEnd() {
		Date nextMonth = DateUtils.addMonths(DateUtils.truncate(new Date(), Calendar.MONTH), 1);
		// One millisecond before next month starts, so month lengths and the year end need no
		// special case.
		return new JXDatePicker(new Date(nextMonth.getTime() - 1));
	}

	/** Marks the button as the form's go-ahead (green, white text). */
	public static void setButtonColorGreen(javax.swing.JButton button) {
		button.setBackground(new java.awt.Color(46, 139, 87));
		button.setForeground(java.awt.Color.WHITE);
	}

	/** A picker set to today. */
	public static JXDatePicker getDeafultDate() {
		// Today at the current time, not truncated to midnight.
		return new JXDatePicker(new Date());
	}
}
