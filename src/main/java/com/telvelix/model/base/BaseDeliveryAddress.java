/*
 * Holds a delivery address with a phone extension, room number and distance, linked to a customer
 * both by a customerId string and by a Customer reference. The two links are set separately, and
 * nothing here keeps them in step. Identity rests on the id: equals compares ids, hashCode caches
 * a value from the runtime class name and the id's hash, and compareTo orders by that hash. setId
 * clears the cache.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DELIVERY_ADDRESS table.
 */
public abstract class BaseDeliveryAddress implements Comparable, Serializable {

	public static String REF = "DeliveryAddress"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseDeliveryAddress() {
		initialize();
	}

	public BaseDeliveryAddress(String id) {
		this.setId(id);
		// initialize is called once the id is set, so an override sees it.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means the hash is not cached; setId resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	/**
	 * setCustomer does not touch customerId, nor the reverse, so callers set both when both are
	 * needed.
	 */
	private java.lang.String customerId;
	private com.telvelix.model.Customer customer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.DeliveryAddress)) {
			return false;
		}
		com.telvelix.model.DeliveryAddress other = (com.telvelix.model.DeliveryAddress) obj;
		if (null == this.getId() || null == other.getId()) {
			// With a null id on either side, only the same object is equal.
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
			// name plus ":55". Address fields do not affect it.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The argument's hash being larger gives 1, so higher hashes come first; passing null
		// throws NullPointerException.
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

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public com.telvelix.model.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(com.telvelix.model.Customer customer) {
		this.customer = customer;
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

	/**
	 * These strings equal the names of the address fields below.
	 */
	public static String PROP_ADDRESS = "address"; //$NON-NLS-1$
	public static String PROP_PHONE_EXTENSION = "phoneExtension"; //$NON-NLS-1$
	public static String PROP_ROOM_NO = "roomNo"; //$NON-NLS-1$
	public static String PROP_DISTANCE = "distance"; //$NON-NLS-1$

	private java.lang.String address;
	private java.lang.String phoneExtension;
	private java.lang.String roomNo;
	private java.lang.Double distance;

	public java.lang.String getAddress() {
		return address;
	}

	public void setAddress(java.lang.String address) {
		this.address = address;
	}

	public java.lang.String getPhoneExtension() {
		return phoneExtension;
	}

	public void setPhoneExtension(java.lang.String phoneExtension) {
		this.phoneExtension = phoneExtension;
	}

	public java.lang.String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(java.lang.String roomNo) {
		this.roomNo = roomNo;
	}

	/** The distance from the store, 0 while not measured. */
	public java.lang.Double getDistance() {
		return distance == null ? Double.valueOf(0) : distance;
	}

	public void setDistance(java.lang.Double distance) {
		// Storing null is allowed; getDistance still reads it as 0.
		this.distance = distance;
	}
}
