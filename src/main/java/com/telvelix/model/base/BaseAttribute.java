/*
 * Holds an attribute: its name, sort order, deleted flag and the AttributeGroup it belongs to,
 * plus version and sync timestamps. Equality and hashing follow the id, with the hash cached until
 * setId resets it; compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ATTRIBUTE table.
 */
public abstract class BaseAttribute implements Comparable, Serializable {

	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "Attribute"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_GROUP = "group"; //$NON-NLS-1$

	public BaseAttribute() {
		initialize();
	}

	public BaseAttribute(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means not computed; any id change through setId restores it, so the next
	 * hashCode call rebuilds the hash from the new id.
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
		if (null == obj || !(obj instanceof com.telvelix.model.Attribute)) {
			return false;
		}
		com.telvelix.model.Attribute other = (com.telvelix.model.Attribute) obj;
		// Without an id on either side, only the identical instance is equal.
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by descending hash: a larger hash on the other object returns 1; name and
		// sortOrder play no part.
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
		// Gives Object's default text: the class name, '@', and the hex form of the id-based hash.
		return super.toString();
	}

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private java.util.Date lastSyncTime;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Boolean deleted;

	/**
	 * Returns the raw flag, so an unset value comes back as null rather than FALSE.
	 */
	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Link to the owning group, which holds its own list of attributes; the two sides are set
	 * separately and nothing here keeps them matched.
	 */
	private com.telvelix.model.AttributeGroup group;

	public com.telvelix.model.AttributeGroup getGroup() {
		return group;
	}

	public void setGroup(com.telvelix.model.AttributeGroup group) {
		this.group = group;
	}

	private Integer sortOrder;

	/** Position among the others (0 when unset). */
	public Integer getSortOrder() {
		return sortOrder == null ? Integer.valueOf(0) : sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
