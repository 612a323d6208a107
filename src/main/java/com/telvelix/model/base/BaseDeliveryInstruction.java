/*
 * Holds a customer's delivery note with update and sync times, keyed by id, with the Customer held
 * as a direct reference. The constructors only set the id; there is no initialize hook. equals
 * compares ids, hashCode caches a value from the runtime class name and the id's hash until setId
 * clears it, and compareTo orders by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * A customer's standing instruction for deliveries.
 */
public abstract class BaseDeliveryInstruction implements Comparable, Serializable {

	public static String REF = "DeliveryInstruction"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_CUSTOMER = "customer"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$

	public BaseDeliveryInstruction() {
	}

	public BaseDeliveryInstruction(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE means no hash is cached yet; setId writes it back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private com.telvelix.model.Customer customer;
	private String notes;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public com.telvelix.model.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(com.telvelix.model.Customer customer) {
		this.customer = customer;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also returns false for null, so null never reaches the cast.
		if (!(obj instanceof com.telvelix.model.DeliveryInstruction)) {
			return false;
		}
		com.telvelix.model.DeliveryInstruction other = (com.telvelix.model.DeliveryInstruction) obj;
		if (null == this.getId() || null == other.getId()) {
			// Without ids on both sides, only the same object is equal.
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
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Other hash 10 against this hash 3 gives 1, so higher hashes sort first; a null argument
		// throws NullPointerException.
		return Integer.compare(obj.hashCode(), hashCode());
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
