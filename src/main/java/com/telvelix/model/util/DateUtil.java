package com.telvelix.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of the program: day bounds, formatting and time-zone shifts.
 */
public class DateUtil {
	private static final String SYNC_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS Z"; //$NON-NLS-1$

	/**
	 * A time as kept in settings and properties (with its zone, to the millisecond).
	 */
	public static String formatSyncTime(Date date) {
		return new SimpleDateFormat(SYNC_TIME_PATTERN).format(date);
	}

	/**
	 * Today's date as yyyyMMdd.
	 */
	public static String getSuperPasswordDateFormat() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()); //$NON-NLS-1$
	}

	public static String format(String pattern, Date date) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseSyncTime(String text) throws ParseException {
		return new SimpleDateFormat(SYNC_TIME_PATTERN).parse(text);
	}

	public static Date startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	public static Date endOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/**
	 * Whether the date lies from the start to the end, both included; false where either is missing.
	 */
	public static boolean between(Date start, Date end, Date date) {
		return start != null && end != null && date != null && !date.before(start) && !date.after(end);
	}

	public static Date startOfNextDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(startOfDay(date));
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}

	/**
	 * The first moment of the month the date falls in.
	 */
	public static Date startOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return startOfDay(cal.getTime());
	}

	/**
	 * The last moment of the month the date falls in.
	 */
	public static Date endOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return endOfDay(cal.getTime());
	}

	public static boolean isToday(Date date) {
		return date != null && startOfDay(date).equals(startOfDay(new Date()));
	}

	/**
	 * A time of today as "TODAY 10:30 PM".
	 */
	public static String formatAsTodayDate(Date date) {
		return "TODAY " + simplifyDateAndTime(date, "hh:mm a"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A short date and time, e.g. "Mar 6, 10:30 PM"; empty for no date.
	 */
	public static String formatSmall(Date date) {
		return simplifyDateAndTime(date, "MMM d, hh:mm a"); //$NON-NLS-1$
	}

	/**
	 * The date in the given pattern, or an empty text for no date.
	 */
	public static String simplifyDateAndTime(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date); //$NON-NLS-1$
	}

	/**
	 * A time of the database server as the user's screen shows it. Server and user share this
	 * machine's clock and zone, so the time stays as it is.
	 */
	public static Date convertServerTimeToBrowserTime(Date serverTime) {
		return serverTime;
	}

	public static String formatDateWithTimeAndSec(Date date) {
		return simplifyDateAndTime(date, "dd MMM yyyy hh:mm:ss a"); //$NON-NLS-1$
	}

	public static String formatDateWithTime(Date date) {
		return simplifyDateAndTime(date, "dd MMM yyyy hh:mm a"); //$NON-NLS-1$
	}

	/**
	 * A server time as a report shows it to the user, e.g. "05 Mar 2024 02:30 PM".
	 */
	public static String formatReportDateWithBrowserTimeOffset(Date date) {
		return formatDateWithTime(convertServerTimeToBrowserTime(date));
	}

	/**
	 * A date and time as reports print it, e.g. "05 Mar 2024 02:30 PM".
	 */
	public static String formatReportDateAsString(Date date) {
		return formatDateWithTime(date);
	}

	/**
	 * Now, as reports print a date and time.
	 */
	public static String getReportDate() {
		return formatReportDateAsString(new Date());
	}

	public static String formatAsShortDate(Date date) {
		return simplifyDateAndTime(date, "dd MMM yy"); //$NON-NLS-1$
	}

	/**
	 * Age in whole years on today's date, e.g. "34Y", or months ("7M") and days ("12D") under one.
	 */
	public static String calculateAge(Date dateOfBirth) {
		LocalDate birth = dateOfBirth.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		Period age = Period.between(birth, LocalDate.now());
		if (age.getYears() > 0) {
			return age.getYears() + "Y"; //$NON-NLS-1$
		}
		if (age.getMonths() > 0) {
			return age.getMonths() + "M"; //$NON-NLS-1$
		}
		return age.getDays() + "D"; //$NON-NLS-1$
	}

	private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"; //$NON-NLS-1$

	/**
	 * The same instant read as UTC wall-clock time: the local time less this zone's offset.
	 */
	public static Date toUTC(Date date) {
		if (date == null) {
			return null;
		}
		return new Date(date.getTime() - TimeZone.getDefault().getOffset(date.getTime()));
	}

	public static Date getUTCStartOfDay(Date date) {
		return toUTC(startOfDay(date));
	}

	public static Date getUTCEndOfDay(Date date) {
		return toUTC(endOfDay(date));
	}

	public static String formatDateAsUTCString(Date date) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		return format.format(date);
	}

	/**
	 * The date a text made by formatDateAsUTCString stands for; null for a blank or unreadable
	 * text.
	 */
	public static Date parseUTCString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN);
		format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static LocalDate convertDateToLocalDate(Date date) {
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static String formatDateWithBrowserTimeOffset(Date date, SimpleDateFormat format) {
		return date == null ? "" : format.format(convertServerTimeToBrowserTime(date)); //$NON-NLS-1$
	}

	public static String formatReportShortDateWithBrowserTimeOffset(Date date) {
		return formatDateWithBrowserTimeOffset(date, new SimpleDateFormat("dd MMM yy")); //$NON-NLS-1$
	}

	public static String formatFullDateAndTimeAsString(Date date) {
		return simplifyDateAndTime(date, "EEEE, dd MMMM yyyy hh:mm a"); //$NON-NLS-1$
	}

	public static String formatDateAsString(Date date) {
		return simplifyDateAndTime(date, "dd MMM yyyy"); //$NON-NLS-1$
	}

	/**
	 * A time as a report shows it in the store's zone, which is this machine's zone.
	 */
	public static String formatReportDateWithStoreTimeZone(Date date) {
		return formatDateWithTime(date);
	}

	/** The date alone, e.g. "05 Mar 2024". */
	public static String getOnlyFormattedDate(Date date) {
		return simplifyDateAndTime(date, "dd MMM yyyy"); //$NON-NLS-1$
	}

	public static String formatDate(Date date) {
		return simplifyDateAndTime(date, "dd MMM yyyy hh:mm a"); //$NON-NLS-1$
	}

	private static final String DEFAULT_TIME_AND_SEC_PATTERN = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$
	private static final String DATE_WITH_TIME_PATTERN = "dd MMM yyyy hh:mm a"; //$NON-NLS-1$

	/**
	 * The date as kept in a property, with its seconds, e.g. "2024-03-05 14:30:05".
	 */
	public static String formatDateWithDefaultTimeAndSec(Date date) {
		return new SimpleDateFormat(DEFAULT_TIME_AND_SEC_PATTERN).format(date);
	}

	/**
	 * The date that formatDateWithDefaultTimeAndSec(Date) wrote.
	 */
	public static Date formatDateWithDefaultTimeAndSec(String text) throws ParseException {
		return new SimpleDateFormat(DEFAULT_TIME_AND_SEC_PATTERN).parse(text);
	}

	/**
	 * The date that formatDateWithTime(Date) wrote, e.g. "05 Mar 2024 02:30 PM".
	 */
	public static Date formatDateWithTime(String text) throws ParseException {
		return new SimpleDateFormat(DATE_WITH_TIME_PATTERN).parse(text);
	}

	/**
	 * The database server's current time (see StoreDAO.getServerTimestamp) as a calendar.
	 */
	public static Calendar getServerTimeCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(com.telvelix.model.dao.StoreDAO.getServerTimestamp());
		return calendar;
	}

	/**
	 * The zone the user's screen shows times in: this machine's zone.
	 */
	public static String getBrowserTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * The date's day at the given time of day ("HH:mm", or "hh:mm a"); the date as it is when
	 * the time is blank or unreadable.
	 */
	public static Date mergeDateAndTime(Date date, String time) {
		if (date == null || time == null || time.trim().isEmpty()) {
			return date;
		}
		for (String pattern : new String[] { "hh:mm a", "HH:mm" }) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				Calendar timeOfDay = Calendar.getInstance();
				timeOfDay.setTime(new SimpleDateFormat(pattern, java.util.Locale.US).parse(time.trim()));
				Calendar merged = Calendar.getInstance();
				merged.setTime(date);
				merged.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
				merged.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
				merged.set(Calendar.SECOND, 0);
				merged.set(Calendar.MILLISECOND, 0);
				return merged.getTime();
			} catch (ParseException e) {
				// the next pattern is tried
			}
		}
		return date;
	}

	/** The date format of the gift card and customer CSV files, e.g. 03/31/2025. */
	private static final String GIFT_CARD_DATE_PATTERN = "MM/dd/yyyy"; //$NON-NLS-1$

	public static String formatAsGiftCardDateFormat(Date date) {
		return new SimpleDateFormat(GIFT_CARD_DATE_PATTERN).format(date);
	}

	public static Date parseByGiftCardDateFormat(String text) throws ParseException {
		return new SimpleDateFormat(GIFT_CARD_DATE_PATTERN).parse(text);
	}

	/**
	 * Refuses a period without both dates or one that ends before it starts.
	 */
	public static void validateDate(Date startDate, Date endDate) {
		if (startDate == null || endDate == null) {
			throw new com.telvelix.PosException("Please choose the start and end dates."); //$NON-NLS-1$
		}
		if (startDate.after(endDate)) {
			throw new com.telvelix.PosException("The start date is after the end date."); //$NON-NLS-1$
		}
	}

	/**
	 * A report period's bound as the reports print it: date and time.
	 */
	public static String formatReportDate(Date date) {
		return formatDateWithTime(date);
	}
}
