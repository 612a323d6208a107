/*
 * Holds a financial account's id, name and last sync time as a serializable bean. Equality and a
 * cached hash code are keyed on the id alone, with setId clearing the cache, and compareTo orders
 * by hash code, largest first.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the FINANCIAL_ACCOUNT table: a Salesforce
 * financial account, by its Salesforce id.
 */
public abstract class BaseFinancialAccount implements Comparable, Serializable {

	public static String REF = "FinancialAccount"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseFinancialAccount() {
	}

	public BaseFinancialAccount(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Date lastSyncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	@Override
	public boolean equals(Object obj) {
		// Any BaseFinancialAccount subclass passes this test; null does not.
		if (!(obj instanceof BaseFinancialAccount)) {
			return false;
		}
		BaseFinancialAccount other = (BaseFinancialAccount) obj;
		// When either id is null, the result falls back to identity; otherwise the ids decide.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned and not cached.
				return super.hashCode();
			}
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// If obj's hash is larger, the result is 1; if smaller, -1; if equal, 0. So higher hashes
		// sort first.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
