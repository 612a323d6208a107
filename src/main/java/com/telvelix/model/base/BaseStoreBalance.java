/*
 * Keeps one outlet's balance as a Double, together with its outlet id and last update time, keyed
 * by a string id. equals, hashCode and compareTo follow the id, and equals accepts only instances
 * of com.telvelix.model.StoreBalance.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the STORE_BALANCE table: the running balance of one outlet.
 */
public abstract class BaseStoreBalance implements Comparable, Serializable {

	public static String REF = "StoreBalance"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$

	public BaseStoreBalance() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseStoreBalance(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Hook for subclasses, called last in both constructors. An override runs before the
	 * subclass's own field initializers, so it must not rely on them.
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String outletId;
	/**
	 * Boxed, so getBalance returns null rather than 0.0 until a balance is set.
	 */
	private java.lang.Double balance;
	private java.util.Date lastUpdateTime;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Double getBalance() {
		return balance;
	}

	public void setBalance(java.lang.Double balance) {
		this.balance = balance;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.StoreBalance)) return false;
		com.telvelix.model.StoreBalance other = (com.telvelix.model.StoreBalance) obj;
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	/**
	 * Cached after the first call made while an id is present, and reset by setId. For id "7" it
	 * hashes the runtime class name followed by ":55", 55 being the String hash of "7".
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Sorts by hash code from highest to lowest; equal hashes give 0 even for different ids.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
