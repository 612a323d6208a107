/*
 * Stores a tag's id, name, type, version, and update and sync times. Unlike its neighbours, it
 * orders tags by id text instead of by hash code. equals and the cached hashCode also rest on the
 * id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of Tag (table TAG).
 */
public abstract class BaseTag implements Comparable<BaseTag>, Serializable {

	public static String REF = "Tag"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not yet cached; setId restores that mark.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String name;
	private java.lang.String type;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public BaseTag() {
	}

	public BaseTag(String id) {
		this.setId(id);
	}

	public BaseTag(String id, String name) {
		this.setId(id);
		this.setName(name);
	}

	public java.lang.String getId() {
		return id;
	}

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

	public java.lang.String getType() {
		return type;
	}

	public void setType(java.lang.String type) {
		this.type = type;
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

	/**
	 * Any BaseTag subtype with the same non-null id is equal; a null id on either side leaves only
	 * identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseTag))
			return false;
		BaseTag other = (BaseTag) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Compares ids as text, with a null id becoming the text "null". Ids "10" and "9" give a
	 * negative result because '1' sorts before '9'.
	 */
	@Override
	public int compareTo(BaseTag obj) {
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

	/**
	 * Boxed, so getVersion returns null until a version is set.
	 */
	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

}
