/*
 * Reads and writes a ticket's banquet details as extra properties under fixed keys. Most values
 * are stored as given. The start time is written as text in DateUtil's sync-time format and parsed
 * back, and a missing or unreadable start time reads as null. Only the name, status, start time
 * and deposit amount can be read back here; the other keys are only written.
 */
package com.telvelix.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import com.telvelix.PosLog;
import com.telvelix.model.Ticket;
import com.telvelix.model.util.DateUtil;

/**
 * The banquet details of an event's ticket, kept in the ticket's extra properties (the events
 * search matches "banquet_name" and "banquet_Status" there).
 */
public class BanquetUtil {
	private static final String NAME = "banquet_name"; //$NON-NLS-1$
	/**
	 * Keys must match the stored and searched names exactly, including the capital S in this one.
	 */
	private static final String STATUS = "banquet_Status"; //$NON-NLS-1$
	private static final String START_TIME = "banquet_start_time"; //$NON-NLS-1$
	private static final String RECORD_TYPE = "banquet_record_type"; //$NON-NLS-1$
	private static final String LOCATION = "banquet_location"; //$NON-NLS-1$
	private static final String FUNCTION = "banquet_function"; //$NON-NLS-1$
	private static final String EVENT_TIME = "banquet_event_time"; //$NON-NLS-1$
	private static final String DEPOSIT_AMOUNT = "banquet_deposit_amount"; //$NON-NLS-1$
	private static final String ACCOUNT_TO_BILL = "banquet_account_to_bill"; //$NON-NLS-1$

	public static String getName(Ticket ticket) {
		return ticket.getExtraProperty(NAME);
	}

	public static void setName(String name, Ticket ticket) {
		ticket.addExtraProperty(NAME, name);
	}

	public static String getStatus(Ticket ticket) {
		return ticket.getExtraProperty(STATUS);
	}

	public static void setStatus(String status, Ticket ticket) {
		ticket.addExtraProperty(STATUS, status);
	}

	/** The event's start; null when none or unreadable. */
	public static Date getStartTime(Ticket ticket) {
		String startTime = ticket.getExtraProperty(START_TIME);
		// A blank value returns null before parsing, so an unset time is not logged as an error.
		if (StringUtils.isBlank(startTime)) {
			return null;
		}
		try {
			return DateUtil.parseSyncTime(startTime);
		} catch (ParseException e) {
			// A malformed stored value is logged and treated as unset instead of failing the
			// caller.
			PosLog.error(BanquetUtil.class, e);
			return null;
		}
	}

	public static void setStartTime(Date startTime, Ticket ticket) {
		// A null date is stored as a null value; formatSyncTime must stay the counterpart of the
		// parse in getStartTime, or stored times will read back as null.
		ticket.addExtraProperty(START_TIME, startTime == null ? null : DateUtil.formatSyncTime(startTime));
	}

	public static void setRecordType(String recordType, Ticket ticket) {
		ticket.addExtraProperty(RECORD_TYPE, recordType);
	}

	public static void setLocation(String location, Ticket ticket) {
		ticket.addExtraProperty(LOCATION, location);
	}

	public static void setFunction(String function, Ticket ticket) {
		ticket.addExtraProperty(FUNCTION, function);
	}

	public static void setEventTime(String eventTime, Ticket ticket) {
		ticket.addExtraProperty(EVENT_TIME, eventTime);
	}

	public static String getDepositAmount(Ticket ticket) {
		return ticket.getExtraProperty(DEPOSIT_AMOUNT);
	}

	public static void setDepositAmount(String depositAmount, Ticket ticket) {
		// Stored as text, just as given; no number check is made here.
		ticket.addExtraProperty(DEPOSIT_AMOUNT, depositAmount);
	}

	public static void setAccountToBill(String accountToBill, Ticket ticket) {
		ticket.addExtraProperty(ACCOUNT_TO_BILL, accountToBill);
	}
}
