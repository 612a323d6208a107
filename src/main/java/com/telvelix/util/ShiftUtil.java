package com.telvelix.util;

import java.util.Calendar;
import java.util.Date;

import com.telvelix.model.Shift;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.swing.time.TimeComboBox;

/**
 * Finds the shift running now from the shifts' times of day.
 */
public class ShiftUtil {

	/**
	 * Shifts are tried in the order findAll gives them, so when two overlap the first one found
	 * wins; null when none runs now.
	 */
	public static Shift getCurrentShift() {
		int now = minuteOfDay(new Date());
		for (Shift shift : ShiftDAO.getInstance().findAll()) {
			// A shift missing its start or end time never counts as running.
			if (shift.getStartTime() == null || shift.getEndTime() == null) {
				continue;
			}
			int start = minuteOfDay(shift.getStartTime());
			int end = minuteOfDay(shift.getEndTime());
			// An end before the start means the shift runs past midnight, e.g. 22:00-06:00 (1320
			// to 360) runs at 23:00 and at 05:00. The end minute itself is out, and a shift whose
			// start equals its end never runs.
			boolean running = start <= end ? now >= start && now < end : now >= start || now < end;
			if (running) {
				return shift;
			}
		}
		return null;
	}

	/**
	 * A shift's start or end time as shown, e.g. 09:15 AM; empty for none.
	 */
	public static String buildShiftTimeRepresentation(Date time) {
		return time == null ? "" : TimeComboBox.formatTime(time); //$NON-NLS-1$
	}

	private static int minuteOfDay(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		// Seconds are dropped, so 09:15:59 counts as minute 555 (9 * 60 + 15).
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}
}
