package com.telvelix.model;

import com.telvelix.model.base.BaseMenuShift;
import com.telvelix.swing.time.TimeComboBox;

/**
 * A time span in which a menu is sold: on one day of the week or on any day, from its start to its
 * end time, the one of higher priority winning where two overlap.
 */
public class MenuShift extends BaseMenuShift {
	private static final long serialVersionUID = 1L;

	public MenuShift() {
	}

	public MenuShift(java.lang.String id) {
		super(id);
	}

	/**
	 * The name of the shift's day of the week; empty for a shift of any day.
	 */
	public String getDayOfWeekAsString() {
		Integer day = getDayOfWeek();
		// getWeekdays() is indexed by Calendar day constants (1 = Sunday to 7 = Saturday, and
		// index 0 is empty), so the stored day must be in 1..7. Names follow the default locale.
		return isAnyDay() || day == null ? "" : new java.text.DateFormatSymbols().getWeekdays()[day]; //$NON-NLS-1$
	}

	public String getFormattedStartTime() {
		// An unset start or end time gives empty text.
		return getStartTime() == null ? "" : TimeComboBox.formatTime(getStartTime()); //$NON-NLS-1$
	}

	public String getFormattedEndTime() {
		return getEndTime() == null ? "" : TimeComboBox.formatTime(getEndTime()); //$NON-NLS-1$
	}
}
