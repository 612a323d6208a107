/*
 * Holds one detail line of a cash drawer report as plain properties, filled through setters and
 * read by the report; the ticket id comes from the attached ticket when there is one.
 */
package com.telvelix.services.report;

import com.telvelix.model.Ticket;

/**
 * One line of a cash drawer's detail report: a money movement of the drawer's session (balance
 * added, payout to a recipient, RF/LDF fee paid, voided payment).
 */
public class CashDrawerDetailReport {
	/**
	 * Kept as ready-made text, shown as given; no date value is held for it.
	 */
	private String transTimeDisplay;
	private String depositFromName;
	private String recepientName;
	private String customerName;
	private String paymentType;
	/**
	 * Null until set.
	 */
	private Double transactionAmount;
	private String ticketId;
	private Ticket ticket;
	/**
	 * Text like transTimeDisplay, not a date.
	 */
	private String invoiceDate;
	private String voidedByUserName;

	public String getTransTimeDisplay() {
		return transTimeDisplay;
	}

	public void setTransTimeDisplay(String transTimeDisplay) {
		this.transTimeDisplay = transTimeDisplay;
	}

	public String getDepositFromName() {
		return depositFromName;
	}

	public void setDepositFromName(String depositFromName) {
		this.depositFromName = depositFromName;
	}

	public String getRecepientName() {
		return recepientName;
	}

	public void setRecepientName(String recepientName) {
		this.recepientName = recepientName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Double getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(Double transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public String getTicketId() {
		// An attached ticket wins, and the value given to setTicketId is returned only while
		// ticket is null: with a ticket whose id is T1 and ticketId T2, the result is T1.
		return ticket != null ? ticket.getId() : ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getVoidedByUserName() {
		return voidedByUserName;
	}

	public void setVoidedByUserName(String voidedByUserName) {
		this.voidedByUserName = voidedByUserName;
	}
}
