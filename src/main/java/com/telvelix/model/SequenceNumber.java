/*
 * Entity for a named counter whose id and next value live in the base class. It also holds shared
 * id constants and static formatters for date and number parts, and fixes the formatters' time
 * zone once when the class loads.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseSequenceNumber;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SequenceNumber extends BaseSequenceNumber {
	private static final long serialVersionUID = 1L;
	/**
	 * Id values for sequence rows; SEQ_LEDGER_ENTRY is lower-case, unlike the rest.
	 */
	public static final String OUTDOOR_TICKET_TOKEN = "OUTDOOR_TICKET_TOKEN_NUMBER";
	public static final String TICKET_TOKEN = "TICKET_TOKEN_NUMBER";
	public static final String TICKET_SEQUENCE_NUMBER = "TICKET_SEQUENCE_NUMBER";
	public static final String OUTDOOR_TICKET_SEQUENCE_NUMBER = "OUTDOOR_TICKET_SEQUENCE_NUMBER";
	public static final String PRESCRIPTION_SEQUENCE_NUMBER = "PRESCRIPTION_SEQUENCE_NUMBER";
	public static final String BOOKING_SEQUENCE_NUMBER = "BOOKING_SEQUENCE_NUMBER";
	public static final String LAB_TEST_SEQUENCE_NUMBER = "LAB_TEST_SEQUENCE_NUMBER";
	public static final String PROJECT_ID_SEQUENCE_NUMBER = "PROJECT_ID_SEQUENCE_NUMBER";
	public static final String REQUISITION_ID_SEQUENCE_NUMBER = "REQUISITION_ID_SEQUENCE_NUMBER";
	public static final String USER_ID_SEQUENCE_NUMBER = "USER_ID_SEQUENCE_NUMBER";
	public static final String SEQ_LEDGER_ENTRY = "ledger_entry";
	public static final String POS_TRANSACTION_BATCH_NO = "POS_TRANSACTION_BATCH_NO";
	public static final String PAYOUT_BATCH_NO = "PAYOUT_BATCH_NO";
	public static final String EXPENSES_BATCH_NO = "EXPENSES_BATCH_NO";
	public static final String PROP_REFERENCE_NO = "REFERENCE_NO";
	public static final String QUOTATION_SEQUENCE_NUMBER = "QUOTATION_SEQUENCE_NUMBER";
	public static final String DEFAULT_SEQUENCE_NUMBER = "DEFAULT_SEQUENCE_NUMBER";
	/**
	 * Yields six digits, two each for year, month and day.
	 */
	public static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyMMdd");
	/**
	 * Upper-case YY is the week-based year paired with ww, so days near New Year take their week's
	 * year, not the calendar year.
	 */
	public static SimpleDateFormat yearAndWeekfFormat = new SimpleDateFormat("YYww");
	/**
	 * Pads to at least three digits: 7 becomes 007, while 1234 stays 1234.
	 */
	public static DecimalFormat threeDigitDecimalFormat = new DecimalFormat("000");

	static {
		// Runs once at class load, so both shared formatters use this zone instead of the JVM
		// default.
		yearMonthDayFormat.setTimeZone(TimeZone.getTimeZone("BST"));
		yearAndWeekfFormat.setTimeZone(TimeZone.getTimeZone("BST"));
	}

	public SequenceNumber() {
		super();
	}

	/**
	 * Constructor for primary key
	 */
	public SequenceNumber(java.lang.String id) {
		super(id);
	}

	/**
	 * Sets the id, then hands nextReference unchanged to setNextSequenceNumber.
	 */
	public SequenceNumber(java.lang.String id, Integer nextReference) {
		super(id);
		setNextSequenceNumber(nextReference);
	}
}
