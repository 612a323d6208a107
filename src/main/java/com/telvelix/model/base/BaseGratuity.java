/*
 * Holds a gratuity: an amount, ticket and outlet ids, a version and update and sync timestamps,
 * keyed by id. getAmount turns a missing amount into 0.0, while the other getters return null as
 * stored. Equality and a cached hash code follow the id, setId clears the cache, and compareTo
 * orders by hash code, largest first.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the GRATUITY table.
 */
public abstract class BaseGratuity implements Comparable, Serializable {

	public static String REF = "Gratuity"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	/**
	 * Runs the initialize hook while every field is still null.
	 */
	public BaseGratuity() {
		initialize();
	}

	public BaseGratuity(String id) {
		// The id is set before initialize runs, so an override of initialize can read it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * PROP_ constants exist only for id, amount and ticketId; outletId, version and the timestamps
	 * have none.
	 */
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.Double amount;

	private String id;
	private java.lang.String outletId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Double getAmount() {
		// A null amount reads as 0.0, so callers can add the result without a null check. The
		// field itself stays null until setAmount is called.
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$

	private java.lang.String ticketId;
	/**
	 * version is a nullable Long and stays null until setVersion is called.
	 */
	private java.lang.Long version;

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.Long getVersion() {
		return version;
	}

	public void setVersion(java.lang.Long version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.Gratuity)) {
			return false;
		}
		com.telvelix.model.Gratuity other = (com.telvelix.model.Gratuity) obj;
		// When either id is null, only the same instance is equal.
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
			// The hashed string is the runtime class name, ":" and the id's hash, cached until
			// setId clears it.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// This orders by descending hash code; equal hashes give 0.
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
