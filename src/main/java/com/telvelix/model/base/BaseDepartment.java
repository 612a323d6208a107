/*
 * Holds a department's name, a version number, update and sync times and lists of order types and
 * outlets, keyed by id. Identity uses only the id: equals compares ids, hashCode caches a value
 * from the runtime class name and the id's hash, and compareTo orders by that hash. setId clears
 * the cached hash. Subclasses can add setup in initialize(), which both constructors call.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DEPARTMENT table.
 */
public abstract class BaseDepartment implements Comparable, Serializable {

	public static String REF = "Department"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$

	public BaseDepartment() {
		initialize();
	}

	public BaseDepartment(String id) {
		this.setId(id);
		// initialize follows setId, so an override can read the id.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash is not computed; setId resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	/**
	 * The version is null until set, and no code here changes it.
	 */
	private Long version;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	/**
	 * Both lists stay null until setOrderTypes or setOutlets is called, so getters may return
	 * null.
	 */
	private java.util.List<com.telvelix.model.OrderType> orderTypes;
	private java.util.List<com.telvelix.model.Outlet> outlets;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.Department)) {
			return false;
		}
		com.telvelix.model.Department other = (com.telvelix.model.Department) obj;
		if (null == this.getId() || null == other.getId()) {
			// With a null id on either side, a department equals only itself.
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
			// Example: id "7" hashes to 55, so the cached value is the hash of the runtime class
			// name plus ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// A higher hash on the argument yields 1, so departments with higher hashes sort first.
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

	public java.util.List<com.telvelix.model.OrderType> getOrderTypes() {
		return orderTypes;
	}

	public void setOrderTypes(java.util.List<com.telvelix.model.OrderType> orderTypes) {
		this.orderTypes = orderTypes;
	}

	public java.util.List<com.telvelix.model.Outlet> getOutlets() {
		return outlets;
	}

	public void setOutlets(java.util.List<com.telvelix.model.Outlet> outlets) {
		this.outlets = outlets;
	}
}
