/*
 * Holds a sales area's id, name, outlet and department ids, deleted flag, version and update/sync
 * timestamps. equals accepts only com.telvelix.model.SalesArea instances and compares their ids.
 * hashCode caches an id-based value that setId clears, and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the SALES_AREA table.
 */
public abstract class BaseSalesArea implements Comparable, Serializable {

	public static String REF = "SalesArea"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseSalesArea() {
		initialize();
	}

	public BaseSalesArea(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook that both constructors run after the id is set.
	 */
	protected void initialize() {
	}

	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_DEPARTMENT_ID = "departmentId"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE here means the hash has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String name;

	private String id;
	private java.lang.String outletId;
	private java.lang.String departmentId;
	private java.lang.Boolean deleted;
	private java.lang.Long version;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.lang.String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(java.lang.String departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * Returns the flag as stored, so unlike a defaulted getter it can return null.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * A version that was never set reads as 0. setVersion takes a primitive long, so once set, the
	 * version cannot return to null through this setter.
	 */
	public long getVersion() {
		return version == null ? 0 : version;
	}

	public void setVersion(long version) {
		this.version = version;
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.SalesArea)) {
			return false;
		}
		com.telvelix.model.SalesArea other = (com.telvelix.model.SalesArea) obj;
		// If either id is missing, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For example, id "7" hashes the string "<runtime class name>:55", since
			// "7".hashCode() is 55.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Returns 1 when obj's hash is larger, -1 when it is smaller, and 0 otherwise.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}
}
