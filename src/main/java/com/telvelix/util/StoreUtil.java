package com.telvelix.util;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.model.Store;
import com.telvelix.swing.time.TimeComboBox;

/**
 * The store's settings kept in its properties: the first day of the week and the opening hours of
 * each day ("09:00 AM-05:00 PM"; no entry: closed).
 */
public class StoreUtil {
	public static final String START_DAY_OF_WEEK = "start_day_of_week"; //$NON-NLS-1$
	public static final String WORKING_HOURS_PREFIX = "working_hours."; //$NON-NLS-1$

	/**
	 * The first day of the store's week, as a java.util.Calendar day (Sunday = 1); Sunday when not
	 * set.
	 */
	public static int getStartDayOfWeek(Store store) {
		String value = store.getProperty(START_DAY_OF_WEEK);
		try {
			return StringUtils.isBlank(value) ? Calendar.SUNDAY : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return Calendar.SUNDAY;
		}
	}

	public static void setStartDayOfWeek(Store store, int calendarDay) {
		store.addProperty(START_DAY_OF_WEEK, String.valueOf(calendarDay));
	}

	/**
	 * Shows the opening hours of the check box's day: ticked with its times when the store opens
	 * that day, else not ticked.
	 */
	public static void updateHourFromStoreProperty(Store store, JCheckBox dayCheckBox, JComboBox<Date> openTimeBox, JComboBox<Date> closeTimeBox) {
		String hours = store.getProperty(WORKING_HOURS_PREFIX + dayCheckBox.getText().toLowerCase());
		dayCheckBox.setSelected(StringUtils.isNotBlank(hours));
		if (StringUtils.isBlank(hours)) {
			return;
		}
		String[] times = hours.split("-"); //$NON-NLS-1$
		openTimeBox.setSelectedItem(TimeComboBox.parseTime(times[0]));
		if (times.length > 1) {
			closeTimeBox.setSelectedItem(TimeComboBox.parseTime(times[1]));
		}
	}

	/**
	 * Stores the opening hours of the check box's day; an unticked day is closed.
	 */
	public static void addWorkingHoursToStoreProperty(Store store, JCheckBox dayCheckBox, JComboBox<Date> openTimeBox, JComboBox<Date> closeTimeBox) {
		String key = WORKING_HOURS_PREFIX + dayCheckBox.getText().toLowerCase();
		if (!dayCheckBox.isSelected()) {
			store.removeProperty(key);
			return;
		}
		store.addProperty(key, TimeComboBox.formatTime((Date) openTimeBox.getSelectedItem()) + "-" //$NON-NLS-1$
				+ TimeComboBox.formatTime((Date) closeTimeBox.getSelectedItem()));
	}

	/**
	 * The address the embedded data service is reached at: this machine's network address.
	 */
	public static String getEmbdedServerHostAddress(com.telvelix.model.Store store) {
		return com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory.getEmbeddedTomcat().getHostAddress();
	}
}
