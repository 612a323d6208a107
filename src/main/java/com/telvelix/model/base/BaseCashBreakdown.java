/*
 * Holds one currency's counted cash for a cash drawer, with links to a Currency and a CashDrawer,
 * balance and total figures, and update and sync timestamps. Identity rests on the id alone,
 * because equals, hashCode and compareTo all derive from it. hashCode caches its result in a field
 * that setId resets, so set the id before the object enters a hash-based collection and leave it
 * unchanged while it is there.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of CashBreakdown, as stored by its mapping CashBreakdown.hbm.xml.
 */
public abstract class BaseCashBreakdown implements Comparable, Serializable {

	public static String REF = "CashBreakdown"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_CURRENCY = "currency"; //$NON-NLS-1$
	public static String PROP_CASH_DRAWER = "cashDrawer"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$

	public BaseCashBreakdown() {
		// initialize() is an overridable hook called from both constructors, so an override runs
		// before the subclass's own field initializers have run.
		initialize();
	}

	public BaseCashBreakdown(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cache for hashCode(). Integer.MIN_VALUE marks it as not yet computed, and setId puts that
	 * marker back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private com.telvelix.model.Currency currency;
	private com.telvelix.model.CashDrawer cashDrawer;
	private java.lang.Double balance;
	private java.lang.Double totalAmount;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public com.telvelix.model.Currency getCurrency() {
		return currency;
	}

	public void setCurrency(com.telvelix.model.Currency currency) {
		this.currency = currency;
	}

	public com.telvelix.model.CashDrawer getCashDrawer() {
		return cashDrawer;
	}

	public void setCashDrawer(com.telvelix.model.CashDrawer cashDrawer) {
		this.cashDrawer = cashDrawer;
	}

	public java.lang.Double getBalance() {
		// A null balance reads as 0.0, so callers need no null check, but a stored null and a
		// stored zero look the same here.
		return balance == null ? Double.valueOf(0) : balance;
	}

	public void setBalance(java.lang.Double balance) {
		this.balance = balance;
	}

	public java.lang.Double getTotalAmount() {
		return totalAmount == null ? Double.valueOf(0) : totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.CashBreakdown)) return false;
		com.telvelix.model.CashBreakdown other = (com.telvelix.model.CashBreakdown) obj;
		// When either side has no id yet, only the same instance counts as equal, so two unsaved
		// breakdowns never match each other.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Hashes the runtime class name, a colon and the id's hash. For example, id "A" has
			// "A".hashCode() = 65, so the string hashed is "com.telvelix.model.CashBreakdown:65".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by hash code alone and returns 1 when obj hashes higher than this. Two objects
		// with the same hash compare as 0, and a null obj throws NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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
}
