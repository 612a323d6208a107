/*
 * Holds a course's short name, sort order and timestamps behind an id that drives equality,
 * hashing and ordering. The sort order reads as 0 when unset. hashCode caches a value built from
 * the class name and id, and setId discards it so it is rebuilt from the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the COURSE table.
 */
public abstract class BaseCourse implements Comparable, Serializable {

	public static String REF = "Course"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_SHORT_NAME = "shortName"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$

	public BaseCourse() {
		initialize();
	}

	public BaseCourse(String id) {
		// The id is assigned before initialize, so a subclass hook sees it.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE is the not-yet-computed marker for the cached hash.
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
		if (null == obj || !(obj instanceof com.telvelix.model.Course)) {
			return false;
		}
		com.telvelix.model.Course other = (com.telvelix.model.Course) obj;
		// Unless both sides have an id, equality falls back to identity.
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
			// For id "7" this hashes the class name plus ":55", because "7".hashCode() is 55.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Compares hash codes, not sortOrder, so sorting courses with this method ignores their
		// sort order field.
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
	private java.lang.String shortName;
	private java.lang.Integer sortOrder;

	public java.lang.String getShortName() {
		return shortName;
	}

	public void setShortName(java.lang.String shortName) {
		this.shortName = shortName;
	}

	public java.lang.Integer getSortOrder() {
		// Null reads as 0, so where callers use this getter an unset course sorts together with an
		// explicit 0.
		return sortOrder == null ? Integer.valueOf(0) : sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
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
