package com.ixbedex.salesforce.sync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Salesforce's date formats: date-times in GMT ("2024-05-01T13:45:00.000Z"), stored as sync times
 * and sent to the services, and plain dates ("2024-05-01").
 */
public class SFDateUtil {
	private static final String SF_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; //$NON-NLS-1$
	private static final String SF_DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$

	/**
	 * A new formatter is made for each call because SimpleDateFormat isn't thread-safe, so none is
	 * shared.
	 */
	private static SimpleDateFormat gmtFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		return format;
	}

	public static String formatDateAsSFFormat(Date date) {
		return gmtFormat(SF_DATE_TIME_FORMAT).format(date);
	}

	/**
	 * A blank time (a sync not run yet) is no time: null.
	 */
	public static Date parseBySFDate(String dateTime) throws ParseException {
		return dateTime == null || dateTime.trim().isEmpty() ? null : gmtFormat(SF_DATE_TIME_FORMAT).parse(dateTime);
	}

	/**
	 * Parsed in the default time zone, not GMT. Unlike parseBySFDate, blank input is not turned
	 * into null.
	 */
	public static Date parseBySFFormat3Date(String date) throws ParseException {
		return new SimpleDateFormat(SF_DATE_FORMAT).parse(date);
	}
}
