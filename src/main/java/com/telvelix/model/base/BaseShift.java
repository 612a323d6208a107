/*
 * Holds a shift's id, name, start and end times, outlet id and update/sync timestamps. It is not
 * Comparable. Equality and a cached hash come from the id. equals accepts com.telvelix.model.Shift
 * and its subclasses, such as the reservation shift type that extends it, and compares only their
 * ids.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a work shift (times of day) (table SHIFT, mapping hibernate/Shift.hbm.xml).
 */
public abstract class BaseShift implements Serializable {

	public static String REF = "Shift"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_START_TIME = "startTime"; //$NON-NLS-1$
	public static String PROP_END_TIME = "endTime"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	/**
	 * Stored and returned as given. Nothing here relates startTime to endTime.
	 */
	private java.util.Date startTime;
	private java.util.Date endTime;
	private java.lang.String outletId;

	public BaseShift() {
	}

	public BaseShift(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Clears the cached hash, so the next hashCode call rebuilds it from the new id.
	 */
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

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getEndTime() {
		return endTime;
	}

	public void setEndTime(java.util.Date endTime) {
		this.endTime = endTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.Shift)) {
			return false;
		}
		com.telvelix.model.Shift other = (com.telvelix.model.Shift) obj;
		// A missing id on either side means only the same instance is equal.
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
			// Hashes "<runtime class name>:<id hash>" once and keeps the result until setId clears
			// it.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}
	/**
	 * Set and read as given. Nothing here updates these timestamps automatically.
	 */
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
