/*
 * Holds a chart-of-accounts type's id, name and group id. Every constructor ends in the empty
 * initialize() hook. Equality is by id; setId clears the cached hash, and compareTo orders records
 * by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of COAAccountType: an account type of the chart of accounts.
 */
public abstract class BaseCOAAccountType implements Comparable, Serializable {

	public static String REF = "COAAccountType"; //$NON-NLS-1$
	/**
	 * Each PROP_ constant holds the name of its field; for example, PROP_NAME is "name".
	 */
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_COA_ACCOUNT_TYPE_GROUP_ID = "coaAccountTypeGroupId"; //$NON-NLS-1$

	public BaseCOAAccountType() {
		initialize();
	}

	public BaseCOAAccountType(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Sets the id and then the name before initialize(), so an override can see both.
	 */
	public BaseCOAAccountType(java.lang.String id, java.lang.String name) {
		this.setId(id);
		this.setName(name);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not cached.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String name;
	private java.lang.String coaAccountTypeGroupId;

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

	public java.lang.String getCoaAccountTypeGroupId() {
		// The group id is stored as plain text and returned as given, with null when unset.
		return coaAccountTypeGroupId;
	}

	public void setCoaAccountTypeGroupId(java.lang.String coaAccountTypeGroupId) {
		this.coaAccountTypeGroupId = coaAccountTypeGroupId;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only com.telvelix.model.COAAccountType instances can match, and a record with no id
		// equals only itself.
		if (!(obj instanceof com.telvelix.model.COAAccountType)) return false;
		com.telvelix.model.COAAccountType other = (com.telvelix.model.COAAccountType) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// The hash is cached from the class name and the id's hash until setId clears it.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Larger hashes sort first. This hash 1 against another of 6 gives 1; equal hashes give 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
