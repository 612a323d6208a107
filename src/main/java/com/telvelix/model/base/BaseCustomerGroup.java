/*
 * Holds one customer group's name, code and description, its update and sync times and a live list
 * of Customer objects, with identity resting on the id. equals compares ids, hashCode caches a
 * value built from the runtime class name and the id's hash, and compareTo orders by that hash.
 * setId clears the cache so the three stay in step. Subclasses can add setup in initialize(),
 * which both constructors call.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the CUSTOMER_GROUP table.
 */
public abstract class BaseCustomerGroup implements Comparable, Serializable {

	public static String REF = "CustomerGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$

	public BaseCustomerGroup() {
		initialize();
	}

	public BaseCustomerGroup(String id) {
		this.setId(id);
		// initialize runs after setId, so an override already sees the id; because it runs inside
		// this constructor, subclass field initializers have not run yet.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash is not yet computed; setId writes it back so a changed id
	 * gets a fresh hash.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String code;
	private String description;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is by id alone; name, code, description and the customer list play no part.
		if (null == obj || !(obj instanceof com.telvelix.model.CustomerGroup)) {
			return false;
		}
		com.telvelix.model.CustomerGroup other = (com.telvelix.model.CustomerGroup) obj;
		if (null == this.getId() || null == other.getId()) {
			// When either side has no id, an object equals only itself.
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id the identity hash is returned and nothing is cached, so a later setId
				// still leads to an id-based hash.
				return super.hashCode();
			}
			// Example: id "7" has hashCode 55, so the cached value is the hash of the runtime
			// class name followed by ":55". A result that happens to equal Integer.MIN_VALUE is
			// computed again on each call.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// A larger hash on the other object yields 1, so a sorted collection places higher hashes
		// first; a null argument throws NullPointerException at obj.hashCode().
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

	/**
	 * Starts as an empty list, so getCustomers is non-null unless setCustomers passes null; the
	 * getter returns this same list, so adding to it changes the group.
	 */
	private java.util.List<com.telvelix.model.Customer> customers = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.Customer> getCustomers() {
		return customers;
	}

	public void setCustomers(java.util.List<com.telvelix.model.Customer> customers) {
		this.customers = customers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
