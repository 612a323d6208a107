/*
 * Holds the stored fields of a rental lease: customer and outlet ids, start and next billing
 * dates, and a billing cycle given as a count and a type. It also holds recurring and closed
 * flags, sync times, a deleted flag and the list of invoice tickets. An unset cycle count reads as
 * 0 and unset flags read as FALSE. Dates, ids, the type and the invoice list return null when
 * unset. Identity rests on id: equals and hashCode read it, setId clears the cached hash, and
 * compareTo orders by hashCode.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of RentalLease, as stored by its mapping RentalLease.hbm.xml.
 */
public abstract class BaseRentalLease implements Comparable, Serializable {

	public static String REF = "RentalLease"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_FROM_DATE = "fromDate"; //$NON-NLS-1$
	public static String PROP_NEXT_BILLING_DATE = "nextBillingDate"; //$NON-NLS-1$
	public static String PROP_BILLING_CYCLE_DURATION = "billingCycleDuration"; //$NON-NLS-1$
	public static String PROP_BILLING_CYCLE_DURATION_TYPE = "billingCycleDurationType"; //$NON-NLS-1$
	public static String PROP_RECURRING = "recurring"; //$NON-NLS-1$
	public static String PROP_CLOSED = "closed"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseRentalLease() {
		initialize();
	}

	public BaseRentalLease(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Hook run last in each constructor, after any id is set, for subclasses to override; it is
	 * empty here.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE means not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String customerId;
	private java.lang.String outletId;
	private java.util.Date fromDate;
	private java.util.Date nextBillingDate;
	private java.lang.Integer billingCycleDuration;
	private java.lang.String billingCycleDurationType;
	private java.lang.Boolean recurring;
	private java.lang.Boolean closed;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cache so the next hashCode call uses the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public java.util.Date getNextBillingDate() {
		return nextBillingDate;
	}

	public void setNextBillingDate(java.util.Date nextBillingDate) {
		this.nextBillingDate = nextBillingDate;
	}

	public java.lang.Integer getBillingCycleDuration() {
		// Null reads as 0 through autoboxing, so a lease with no cycle length set reports a cycle
		// length of 0.
		return billingCycleDuration == null ? 0 : billingCycleDuration;
	}

	public void setBillingCycleDuration(java.lang.Integer billingCycleDuration) {
		this.billingCycleDuration = billingCycleDuration;
	}

	public java.lang.String getBillingCycleDurationType() {
		return billingCycleDurationType;
	}

	public void setBillingCycleDurationType(java.lang.String billingCycleDurationType) {
		this.billingCycleDurationType = billingCycleDurationType;
	}

	public java.lang.Boolean isRecurring() {
		// The is and get forms return the same value, FALSE when unset, so neither returns null.
		// The closed and deleted flags below work the same way.
		return recurring == null ? Boolean.FALSE : recurring;
	}

	public java.lang.Boolean getRecurring() {
		return recurring == null ? Boolean.FALSE : recurring;
	}

	public void setRecurring(java.lang.Boolean recurring) {
		this.recurring = recurring;
	}

	public java.lang.Boolean isClosed() {
		return closed == null ? Boolean.FALSE : closed;
	}

	public java.lang.Boolean getClosed() {
		return closed == null ? Boolean.FALSE : closed;
	}

	public void setClosed(java.lang.Boolean closed) {
		this.closed = closed;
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
	 * Null until setInvoices is called. The getter returns this list itself.
	 */
	private java.util.List<com.telvelix.model.Ticket> invoices;

	/**
	 * The tickets billed on the lease, one per billing cycle.
	 */
	public java.util.List<com.telvelix.model.Ticket> getInvoices() {
		return invoices;
	}

	public void setInvoices(java.util.List<com.telvelix.model.Ticket> invoices) {
		this.invoices = invoices;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only RentalLease instances match. When either side is missing an id, only the same
		// instance is equal.
		if (!(obj instanceof com.telvelix.model.RentalLease)) return false;
		com.telvelix.model.RentalLease other = (com.telvelix.model.RentalLease) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Computed once per id as the hash of the runtime class name, a colon and the id's
			// hash. With no id, the identity hash is returned uncached, so the value changes once
			// an id is set.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// The larger hash sorts first: if the other hash is 7 and this one is 3, the result is 1.
		// Equal hashes give 0, and a null argument throws.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
