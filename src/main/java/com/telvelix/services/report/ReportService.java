package com.telvelix.services.report;

import java.util.Date;

import com.telvelix.model.util.DateUtil;

/**
 * What the reports share in printing their dates.
 */
public class ReportService {

	/**
	 * The date with its weekday and time, as a report's "Report on" line shows it.
	 */
	public static String formatFullDate(Date date) {
		return DateUtil.formatFullDateAndTimeAsString(date);
	}

	/**
	 * The date (day, month, year) as the store's reports print it.
	 */
	public static String storeFarmatDate(Date date) {
		return DateUtil.formatDateAsString(date);
	}
}
