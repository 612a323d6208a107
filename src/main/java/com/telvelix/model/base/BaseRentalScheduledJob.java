/*
 * Holds a scheduled job's id, ticket reference, active and deleted flags, next run date and
 * update/sync timestamps. Equality, hashing and ordering all come from the string id. The hashCode
 * field caches a value computed from the id, and setId resets it so the next call recomputes it.
 * An object with no id falls back to identity for both equality and hashing.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of RentalScheduledJob, as stored by its mapping RentalScheduledJob.hbm.xml.
 */
public abstract class BaseRentalScheduledJob implements Comparable, Serializable {

	/**
	 * The PROP_ constants hold each property's name as a plain string, and REF holds the entity
	 * name.
	 */
	public static String REF = "RentalScheduledJob"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_NEXT_RUN_DATE = "nextRunDate"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseRentalScheduledJob() {
		initialize();
	}

	public BaseRentalScheduledJob(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Both constructors call this hook after any id is set. It is empty here, and subclasses may
	 * override it to set defaults.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the cached hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String ticketId;
	private java.lang.Boolean active;
	private java.util.Date nextRunDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	/**
	 * isActive and getActive return the same value. A null flag reads as Boolean.FALSE, so callers
	 * never receive null.
	 */
	public java.lang.Boolean isActive() {
		return active == null ? Boolean.FALSE : active;
	}

	public java.lang.Boolean getActive() {
		return active == null ? Boolean.FALSE : active;
	}

	public void setActive(java.lang.Boolean active) {
		this.active = active;
	}

	public java.util.Date getNextRunDate() {
		return nextRunDate;
	}

	public void setNextRunDate(java.util.Date nextRunDate) {
		this.nextRunDate = nextRunDate;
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

	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.RentalScheduledJob)) return false;
		com.telvelix.model.RentalScheduledJob other = (com.telvelix.model.RentalScheduledJob) obj;
		// When either side has no id yet, only the same instance counts as equal, so two unsaved
		// jobs are never equal to each other.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For id "7" ("7".hashCode() is 55), this hashes the string "<runtime class name>:55".
			// The runtime class name goes into the string, not this base class's name.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Ordering compares hash codes only. It returns 1 when obj's hash is larger, -1 when it is
		// smaller and 0 on a tie, so distinct ids whose hashes collide compare as 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

}
