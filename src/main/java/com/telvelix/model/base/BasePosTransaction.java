package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PosTransaction (table POS_TRANSACTION).
 */
public abstract class BasePosTransaction implements Comparable<BasePosTransaction>, Serializable {

	public static String REF = "PosTransaction"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TYPE = "transactionType"; //$NON-NLS-1$
	public static String PROP_PAYMENT_TYPE_STRING = "paymentTypeString"; //$NON-NLS-1$
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TIME = "transactionTime"; //$NON-NLS-1$
	public static String PROP_ENTITY_ID = "entityId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_USER_ID = "userId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_VOIDED = "voided"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String transactionType;
	private java.lang.String paymentTypeString;
	private java.lang.Double amount;
	private java.util.Date transactionTime;
	private java.lang.String entityId;
	private java.lang.String customerId;
	private java.lang.String userId;
	private java.lang.String outletId;
	private java.lang.Boolean voided;

	public BasePosTransaction() {
	}

	public BasePosTransaction(String id) {
		this.setId(id);
	}

	public BasePosTransaction(String id, String transactionType, String paymentTypeString) {
		this.setId(id);
		this.setTransactionType(transactionType);
		this.setPaymentTypeString(paymentTypeString);
	}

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

	public java.lang.Double getAmount() {
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public java.util.Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(java.util.Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public java.lang.String getEntityId() {
		return entityId;
	}

	public void setEntityId(java.lang.String entityId) {
		this.entityId = entityId;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getUserId() {
		return userId;
	}

	public void setUserId(java.lang.String userId) {
		this.userId = userId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Boolean isVoided() {
		return voided == null ? Boolean.FALSE : voided;
	}

	public void setVoided(java.lang.Boolean voided) {
		this.voided = voided;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BasePosTransaction))
			return false;
		BasePosTransaction other = (BasePosTransaction) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BasePosTransaction obj) {
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
