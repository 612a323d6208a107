/*
 * Carries the stored state of one pizza price entry: id, order type, menu item size, price and the
 * last update and sync times, each read and written through a plain getter and setter. Identity
 * rests on the id alone. equals compares ids, while hashCode and setId share a cached hash that
 * setId clears. Objects without an id fall back to object identity. Both constructors run the
 * empty initialize hook last, after any id has been set.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the PIZZA_PRICE table.
 */
public abstract class BasePizzaPrice implements Comparable, Serializable {

	public static String REF = "PizzaPrice"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_SIZE = "size"; //$NON-NLS-1$

	public BasePizzaPrice() {
		initialize();
	}

	public BasePizzaPrice(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash has not been computed yet; setId puts this value back so
	 * the next hashCode call rebuilds the hash from the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private com.telvelix.model.OrderType orderType;
	private com.telvelix.model.MenuItemSize size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.PizzaPrice)) {
			return false;
		}
		com.telvelix.model.PizzaPrice other = (com.telvelix.model.PizzaPrice) obj;
		// Unsaved objects, where either id is null, equal only themselves, so two new price
		// entries with the same fields still differ.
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
			// For id "7", "7".hashCode() is 55, so the string hashed is the runtime class name
			// followed by ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash, not by price or size: a larger hash in obj gives 1, so an ascending sort
		// puts larger hashes first. Equal hashes give 0, and a null obj throws
		// NullPointerException.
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

	private java.lang.Double price;

	/** The item's price in this size (0 when none is set). */
	public java.lang.Double getPrice() {
		return price == null ? Double.valueOf(0) : price;
	}

	public void setPrice(java.lang.Double price) {
		this.price = price;
	}

	public com.telvelix.model.OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(com.telvelix.model.OrderType orderType) {
		this.orderType = orderType;
	}

	public com.telvelix.model.MenuItemSize getSize() {
		return size;
	}

	public void setSize(com.telvelix.model.MenuItemSize size) {
		this.size = size;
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
