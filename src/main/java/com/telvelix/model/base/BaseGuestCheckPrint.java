/*
 * A plain serializable record of one guest-check print, holding an id, ticket id, table number,
 * ticket total, print time and user name. It declares no equals, hashCode or Comparable, so it
 * keeps Object's identity equality: two instances with the same id are not equal, and setId has no
 * cached hash to clear.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of GuestCheckPrint (a guest check printed for a table's ticket), as
 * stored by its mapping GuestCheckPrint.hbm.xml.
 */
public abstract class BaseGuestCheckPrint implements Serializable {

	/**
	 * Each PROP_ constant is the bean property name of its field; for example, PROP_TICKET_TOTAL
	 * is ticketTotal.
	 */
	public static String REF = "GuestCheckPrint"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_TABLE_NO = "tableNo"; //$NON-NLS-1$
	public static String PROP_TICKET_TOTAL = "ticketTotal"; //$NON-NLS-1$
	public static String PROP_PRINT_TIME = "printTime"; //$NON-NLS-1$
	public static String PROP_USER_NAME = "userName"; //$NON-NLS-1$

	private java.lang.String id;
	private java.lang.String ticketId;
	/**
	 * The table number is kept as a String, not as a number.
	 */
	private java.lang.String tableNo;
	/**
	 * ticketTotal is a nullable Double returned as stored, with no default of 0.
	 */
	private java.lang.Double ticketTotal;
	private java.util.Date printTime;
	private java.lang.String userName;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		// No hash cache exists, so setting the id changes nothing else.
		this.id = id;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getTableNo() {
		return tableNo;
	}

	public void setTableNo(java.lang.String tableNo) {
		this.tableNo = tableNo;
	}

	public java.lang.Double getTicketTotal() {
		return ticketTotal;
	}

	public void setTicketTotal(java.lang.Double ticketTotal) {
		this.ticketTotal = ticketTotal;
	}

	public java.util.Date getPrintTime() {
		return printTime;
	}

	public void setPrintTime(java.util.Date printTime) {
		this.printTime = printTime;
	}

	public java.lang.String getUserName() {
		return userName;
	}

	public void setUserName(java.lang.String userName) {
		this.userName = userName;
	}
}
