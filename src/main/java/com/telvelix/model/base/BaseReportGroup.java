/*
 * Holds a report group's id, name, description, update/sync timestamps and a version number.
 * Equality and a cached hash are keyed on the id. equals accepts only
 * com.telvelix.model.ReportGroup instances. hashCode caches its value in a field that setId clears
 * back to Integer.MIN_VALUE.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the REPORT_GROUP table.
 */
public abstract class BaseReportGroup implements Comparable, Serializable {

	public static String REF = "ReportGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$

	public BaseReportGroup() {
		initialize();
	}

	public BaseReportGroup(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash. Integer.MIN_VALUE means it has not been computed, and it stays that way while
	 * the id is null.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.ReportGroup)) {
			return false;
		}
		com.telvelix.model.ReportGroup other = (com.telvelix.model.ReportGroup) obj;
		// Without an id on either side, equality falls back to identity.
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
			// Joins the runtime class name and the id's hash into one string and hashes that
			// string. For example, id "A" (hash 65) gives the hash of "<class name>:65".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Compares by hash code alone: it returns 1 if obj's hash is larger, -1 if it is smaller
		// and 0 if they are equal.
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

	/**
	 * Nullable version number. getVersion returns it as stored, null included.
	 */
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
