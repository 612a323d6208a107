/*
 * Holds one delivery charge rule: a name, a zip code, a start and end of range and the amount
 * charged, keyed by id. equals compares ids, hashCode caches a value from the runtime class name
 * and the id's hash, and compareTo orders by that hash. setId clears the cached hash. The range
 * bounds stay null when unset, while the charge amount reads as 0.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DELIVERY_CHARGE table.
 */
public abstract class BaseDeliveryCharge implements Comparable, Serializable {

	public static String REF = "DeliveryCharge"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseDeliveryCharge() {
		initialize();
	}

	public BaseDeliveryCharge(String id) {
		this.setId(id);
		// initialize runs after the id is assigned, so an override can read it.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not computed; setId restores it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.DeliveryCharge)) {
			return false;
		}
		com.telvelix.model.DeliveryCharge other = (com.telvelix.model.DeliveryCharge) obj;
		if (null == this.getId() || null == other.getId()) {
			// Rules lacking an id equal only themselves; the range and amount are not compared.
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
			// Example: id "7" hashes to 55, giving the hash of the runtime class name plus ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The argument's hash being higher returns 1, so higher hashes sort first.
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

	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_ZIP_CODE = "zipCode"; //$NON-NLS-1$
	public static String PROP_START_RANGE = "startRange"; //$NON-NLS-1$
	public static String PROP_END_RANGE = "endRange"; //$NON-NLS-1$
	public static String PROP_CHARGE_AMOUNT = "chargeAmount"; //$NON-NLS-1$

	private java.lang.String name;
	private java.lang.String zipCode;
	/**
	 * The range bounds have no default and are returned as null when unset; unboxing such a value
	 * to double throws NullPointerException.
	 */
	private java.lang.Double startRange;
	private java.lang.Double endRange;
	private java.lang.Double chargeAmount;

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getZipCode() {
		return zipCode;
	}

	public void setZipCode(java.lang.String zipCode) {
		this.zipCode = zipCode;
	}

	public java.lang.Double getStartRange() {
		return startRange;
	}

	public void setStartRange(java.lang.Double startRange) {
		this.startRange = startRange;
	}

	public java.lang.Double getEndRange() {
		return endRange;
	}

	public void setEndRange(java.lang.Double endRange) {
		this.endRange = endRange;
	}

	public java.lang.Double getChargeAmount() {
		// Null becomes 0.0, so an unset charge adds nothing to a total.
		return chargeAmount == null ? Double.valueOf(0) : chargeAmount;
	}

	public void setChargeAmount(java.lang.Double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}
}
