/*
 * Holds one payment row of the payments-received report as a mutable bean. Each field is read and
 * written only through its own getter and setter, and the ticket is kept as a whole Ticket object,
 * not as an id.
 */
package com.telvelix.report.model;

import java.util.Date;
import com.telvelix.model.Ticket;

/**
 * One payment of the payments-received report (filled from a projection of the transaction and its ticket).
 */
public class PaymentReceivedReportData {
	/**
	 * The value equals the name of the ticket property (field, getTicket and setTicket), so
	 * renaming that property means changing this string too.
	 */
	public static final String PROP_TICKET = "ticket"; //$NON-NLS-1$
	/**
	 * Kept equal to the referralId property name in the same way as PROP_TICKET.
	 */
	public static final String PROP_REFERRAL_ID = "referralId"; //$NON-NLS-1$

	/**
	 * Every field starts as null and stays null until its setter runs; no getter supplies a
	 * default.
	 */
	private String id;
	private String paymentTypeString;
	private String customPaymentName;
	private String outletId;
	private String userId;
	private Ticket ticket;
	private Date transactionTime;
	/**
	 * The amount is boxed, so a payment with no amount reads back as null rather than 0, and code
	 * that sums these values has to check for null.
	 */
	private Double amount;
	private String transactionType;
	private String entityId;
	private String entityType;
	private String referralId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPaymentTypeString() {
		return paymentTypeString;
	}

	public void setPaymentTypeString(String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}

	public String getCustomPaymentName() {
		return customPaymentName;
	}

	public void setCustomPaymentName(String customPaymentName) {
		this.customPaymentName = customPaymentName;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getReferralId() {
		return referralId;
	}

	public void setReferralId(String referralId) {
		this.referralId = referralId;
	}
}
