/*
 * Holds a user-defined payment method: its name, the label for and need of a reference number,
 * whether payments confirm at once, a linked bank account, an outlet, a text value of settings,
 * sync stamps and a soft-delete flag. Each Boolean field has an is- and a get- accessor that
 * behave the same, both reading a stored null as FALSE, so neither ever returns null. Identity
 * follows the id only: equals, hashCode and compareTo derive from it, and setId clears the cached
 * hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of CustomPayment, as stored by its mapping CustomPayment.hbm.xml.
 */
public abstract class BaseCustomPayment implements Comparable, Serializable {

	/**
	 * Property names as strings, spelled as the fields below.
	 */
	public static String REF = "CustomPayment"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_REF_NUMBER_FIELD_NAME = "refNumberFieldName"; //$NON-NLS-1$
	public static String PROP_REQUIRED_REF_NUMBER = "requiredRefNumber"; //$NON-NLS-1$
	public static String PROP_CONFIRM_PAYMENT_IMMEDIATELY = "confirmPaymentImmediately"; //$NON-NLS-1$
	public static String PROP_LINKED_BANK_ACCOUNT_ID = "linkedBankAccountId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseCustomPayment() {
		initialize();
	}

	public BaseCustomPayment(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook run by both constructors after any id is set; a subclass can override it to set
	 * defaults.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash; Integer.MIN_VALUE means not yet computed and is restored by setId.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String name;
	private java.lang.String refNumberFieldName;
	private java.lang.Boolean requiredRefNumber;
	private java.lang.Boolean confirmPaymentImmediately;
	private java.lang.String linkedBankAccountId;
	private java.lang.String outletId;
	private java.lang.String properties;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getRefNumberFieldName() {
		return refNumberFieldName;
	}

	public void setRefNumberFieldName(java.lang.String refNumberFieldName) {
		this.refNumberFieldName = refNumberFieldName;
	}

	/**
	 * Returns the same as getRequiredRefNumber; null, the state before any set, reads FALSE.
	 */
	public java.lang.Boolean isRequiredRefNumber() {
		return requiredRefNumber == null ? Boolean.FALSE : requiredRefNumber;
	}

	public java.lang.Boolean getRequiredRefNumber() {
		return requiredRefNumber == null ? Boolean.FALSE : requiredRefNumber;
	}

	/**
	 * Stores null as given; only the getters map it to FALSE.
	 */
	public void setRequiredRefNumber(java.lang.Boolean requiredRefNumber) {
		this.requiredRefNumber = requiredRefNumber;
	}

	public java.lang.Boolean isConfirmPaymentImmediately() {
		return confirmPaymentImmediately == null ? Boolean.FALSE : confirmPaymentImmediately;
	}

	public java.lang.Boolean getConfirmPaymentImmediately() {
		return confirmPaymentImmediately == null ? Boolean.FALSE : confirmPaymentImmediately;
	}

	public void setConfirmPaymentImmediately(java.lang.Boolean confirmPaymentImmediately) {
		this.confirmPaymentImmediately = confirmPaymentImmediately;
	}

	public java.lang.String getLinkedBankAccountId() {
		return linkedBankAccountId;
	}

	public void setLinkedBankAccountId(java.lang.String linkedBankAccountId) {
		this.linkedBankAccountId = linkedBankAccountId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns false for null or a non-CustomPayment; with an id missing on either side, only the
	 * same instance counts as equal.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.CustomPayment)) return false;
		com.telvelix.model.CustomPayment other = (com.telvelix.model.CustomPayment) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null id gives the identity hash without caching, so the cache fills only once an
			// id exists.
			if (null == this.getId()) return super.hashCode();
			// For id "A" the cached value is the hash of the class name followed by ":65", since
			// "A".hashCode() is 65.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Larger hash sorts first: an argument with a larger hash makes this return 1, and equal
	 * hashes return 0.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	/**
	 * Keeps Object's text of class name and identity hash.
	 */
	public String toString() {
		return super.toString();
	}

}
