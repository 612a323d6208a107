package com.telvelix.swing.time;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Makes combo boxes that offer the times of a day.
 */
public class TimeComboBox {
	/** How times of day are written, e.g. 09:15 AM. */
	public static final String TIME_FORMAT = "hh:mm a"; //$NON-NLS-1$

	/**
	 * A new combo box with the times of a day in steps of 15 minutes, 12:00 AM to 11:45 PM.
	 */
	public JComboBox<Date> getDefaultTimeComboBox15() {
		JComboBox<Date> comboBox = new JComboBox<>();
		for (int minutes = 0; minutes < 24 * 60; minutes += 15) {
			// Minutes become 12-hour text: 0 gives 12:00 AM, and 780 gives 01:00 PM because
			// (13+11)%12+1 = 1.
			comboBox.addItem(parseTime(String.format("%02d:%02d %s", (minutes / 60 + 11) % 12 + 1, minutes % 60, minutes < 12 * 60 ? "AM" : "PM"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// The items stay Dates. The renderer only shows them as TIME_FORMAT text.
		comboBox.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value instanceof Date ? formatTime((Date) value) : value, index, isSelected, cellHasFocus);
			}
		});
		return comboBox;
	}

	public static String formatTime(Date time) {
		// SimpleDateFormat isn't thread-safe, so no shared instance is kept. Locale.US keeps AM/PM
		// in English so that parseTime reads the text back.
		return new SimpleDateFormat(TIME_FORMAT, java.util.Locale.US).format(time);
	}

	/**
	 * The time of day the text names, as the combo boxes hold it; null for a text that is no time.
	 */
	public static Date parseTime(String text) {
		try {
			// Only the time of day is set. The date part is the epoch day in the default time
			// zone.
			return new SimpleDateFormat(TIME_FORMAT, java.util.Locale.US).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}
}
