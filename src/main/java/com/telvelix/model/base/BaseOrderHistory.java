/*
 * Holds an order history entry, which is an id plus one properties string. The id alone drives
 * equals, hashCode and compareTo, and setId clears the cached hash so that it is recomputed from
 * the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the OrderHistory table.
 */
public abstract class BaseOrderHistory implements Comparable, Serializable {

	public static String REF = "OrderHistory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	// constructors
	public BaseOrderHistory() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseOrderHistory(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the cached hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;
	/**
	 * Kept as a single opaque string, and this class never parses it.
	 */
	private java.lang.String properties;

	// fields

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Because the hash is built from the id, a new id invalidates the cached hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.OrderHistory))
			return false;
		else {
			com.telvelix.model.OrderHistory orderHistory = (com.telvelix.model.OrderHistory) obj;
			// If either id is null, only identity makes two entries equal.
			if (null == this.getId() || null == orderHistory.getId())
				return (this == obj);
			else
				return (this.getId().equals(orderHistory.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and is not cached.
			if (null == this.getId())
				return super.hashCode();
			else {
				// For id "abc" the string hashed is the runtime class name followed by ":96354".
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash, largest first, and equal hashes compare as 0.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
