package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of a transaction (root of every kind of transaction; the kind is the mapped
 * subclass).
 */
public abstract class BasePosTransaction implements Comparable, Serializable {

	public static String REF = "PosTransaction"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TIME = "transactionTime"; //$NON-NLS-1$
	public static String PROP_EVENT_TIME = "eventTime"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TYPE = "transactionType"; //$NON-NLS-1$
	public static String PROP_PAYMENT_TYPE_STRING = "paymentTypeString"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_REASON = "transactionReason"; //$NON-NLS-1$

	public BasePosTransaction() {
		initialize();
	}

	public BasePosTransaction(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	public BasePosTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		this.setId(id);
		this.setTransactionType(transactionType);
		this.setPaymentTypeString(paymentTypeString);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String transactionType;
	private java.lang.String paymentTypeString;
	private java.lang.String transactionReason;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(java.lang.String transactionType) {
		this.transactionType = transactionType;
	}

	public java.lang.String getPaymentTypeString() {
		return paymentTypeString;
	}

	public void setPaymentTypeString(java.lang.String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}

	public java.lang.String getTransactionReason() {
		return transactionReason;
	}

	public void setTransactionReason(java.lang.String transactionReason) {
		this.transactionReason = transactionReason;
	}

	private java.util.Date transactionTime;
	private java.util.Date eventTime;

	public java.util.Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(java.util.Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public java.util.Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(java.util.Date eventTime) {
		this.eventTime = eventTime;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.PosTransaction)) return false;
		com.telvelix.model.PosTransaction other = (com.telvelix.model.PosTransaction) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}
}
