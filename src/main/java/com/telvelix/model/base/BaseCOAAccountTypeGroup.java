/*
 * Holds a chart-of-accounts type group's id, name and account direction. Constructors run the
 * empty initialize() hook last. Equality is by id; setId clears the cached hash, and compareTo
 * orders groups by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of COAAccountTypeGroup: a group of chart-of-accounts account types.
 */
public abstract class BaseCOAAccountTypeGroup implements Comparable, Serializable {

	public static String REF = "COAAccountTypeGroup"; //$NON-NLS-1$
	/**
	 * Each PROP_ constant is the matching field name; for example, PROP_ACCOUNT_DIRECTION is
	 * "accountDirection".
	 */
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_DIRECTION = "accountDirection"; //$NON-NLS-1$

	public BaseCOAAccountTypeGroup() {
		initialize();
	}

	public BaseCOAAccountTypeGroup(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * The id and name are set first, so initialize() can read them.
	 */
	public BaseCOAAccountTypeGroup(java.lang.String id, java.lang.String name) {
		this.setId(id);
		this.setName(name);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash is not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String name;
	private java.lang.Integer accountDirection;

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

	public java.lang.Integer getAccountDirection() {
		// Unlike the defaulting getters elsewhere, this returns null when the direction was never
		// set.
		return accountDirection;
	}

	public void setAccountDirection(java.lang.Integer accountDirection) {
		this.accountDirection = accountDirection;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only com.telvelix.model.COAAccountTypeGroup instances can match. If either id is null,
		// the test falls back to identity.
		if (!(obj instanceof com.telvelix.model.COAAccountTypeGroup)) return false;
		com.telvelix.model.COAAccountTypeGroup other = (com.telvelix.model.COAAccountTypeGroup) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// The hash is derived from the class name, ":" and the id's hash, then reused until
			// setId resets it.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Ordering is by hashCode in descending order. For example, this hash 4 against 0 gives
		// -1, so this group sorts first.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
