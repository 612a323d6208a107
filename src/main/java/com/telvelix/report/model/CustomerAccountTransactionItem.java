/*
 * Holds one customer payment row as a mutable bean, one getter and setter per field, with no
 * logic. Ticket number and transaction number are separate fields. Tips and totalAmount are
 * separate doubles that read 0.0 until set; nothing here adds or checks one against the other.
 */
package com.telvelix.report.model;

import java.util.Date;

/**
 * One payment of a customer on a ticket, as the customer account report lists it.
 */
public class CustomerAccountTransactionItem {
	private String transactionNo;
	private String ticketNo;
	/**
	 * The getter returns this same Date object, so changing it through the getter changes the row.
	 */
	private Date date;
	private double tips;
	private double totalAmount;
	private String customerId;
	private String customerName;

	public String getTransactionNo() {
		return transactionNo;
	}

	public void setTransactionNo(String transactionNo) {
		this.transactionNo = transactionNo;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getTips() {
		return tips;
	}

	public void setTips(double tips) {
		this.tips = tips;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
}
