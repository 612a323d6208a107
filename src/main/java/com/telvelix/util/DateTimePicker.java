package com.telvelix.util;

import org.jdesktop.swingx.JXDatePicker;

/**
 * A date field with a calendar drop-down (the date's time of day is kept).
 */
public class DateTimePicker extends JXDatePicker {
	/**
	 * Adds nothing to JXDatePicker; only the serial version is fixed here.
	 */
	private static final long serialVersionUID = 1L;
}
