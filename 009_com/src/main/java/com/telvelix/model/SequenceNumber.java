package com.telvelix.model;

import com.telvelix.model.base.BaseSequenceNumber;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The string constants are ids of individual sequence counters; changing one points the code at a
 * different counter.
 */
public class SequenceNumber extends BaseSequenceNumber {
	private static final long serialVersionUID = 1L;

	public static final String TICKET_TOKEN = "TICKET_TOKEN_NUMBER"; //$NON-NLS-1$
	public static final String TICKET_SEQUENCE_NUMBER = "TICKET_SEQUENCE_NUMBER"; //$NON-NLS-1$
	public static final String PRESCRIPTION_SEQUENCE_NUMBER = "PRESCRIPTION_SEQUENCE_NUMBER"; //$NON-NLS-1$
	public static final String BOOKING_SEQUENCE_NUMBER = "BOOKING_SEQUENCE_NUMBER"; //$NON-NLS-1$
	public static final String LAB_TEST_SEQUENCE_NUMBER = "LAB_TEST_SEQUENCE_NUMBER"; //$NON-NLS-1$
	public static final String USER_ID_SEQUENCE_NUMBER = "USER_ID_SEQUENCE_NUMBER"; //$NON-NLS-1$
	public static final String SEQ_LEDGER_ENTRY = "ledger_entry";
	public static final String POS_TRANSACTION_BATCH_NO = "POS_TRANSACTION_BATCH_NO";

	public static final String PAYOUT_BATCH_NO = "PAYOUT_BATCH_NO";
	public static final String EXPENSES_BATCH_NO = "EXPENSES_BATCH_NO";

	public SequenceNumber() {
		super();
	}

	public SequenceNumber(java.lang.String id) {
		super(id);
	}

	/**
	 * Creates a counter under the given id that starts at nextReference.
	 */
	public SequenceNumber(java.lang.String id, java.lang.Integer nextReference) {
		super(id);
		this.setNextSequenceNumber(nextReference);
	}

	/**
	 * These formatters are shared static instances. SimpleDateFormat is not thread-safe, so
	 * concurrent callers must synchronize or use their own copies.
	 */
	public static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyMMdd"); //$NON-NLS-1$
	/**
	 * "ww" is the week of the year under the default locale's week rules, and "YY" is the year that
	 * week belongs to, so the two agree at a year boundary.
	 */
	public static SimpleDateFormat yearAndWeekfFormat = new SimpleDateFormat("YYww"); //$NON-NLS-1$
	/**
	 * Pads to at least three digits, for example 7 becomes "007"; larger values are not truncated.
	 */
	public static DecimalFormat threeDigitDecimalFormat = new DecimalFormat("000"); //$NON-NLS-1$
	static {
		// Both date formatters use the "BST" zone id, so the date parts do not depend on the host
		// time zone.
		yearMonthDayFormat.setTimeZone(TimeZone.getTimeZone("BST")); //$NON-NLS-1$
		yearAndWeekfFormat.setTimeZone(TimeZone.getTimeZone("BST")); //$NON-NLS-1$
	}

}
