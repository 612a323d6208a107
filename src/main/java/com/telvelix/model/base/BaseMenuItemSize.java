/*
 * Holds the stored state of a menu item size: name, sort order, a deleted flag, version, and
 * update and sync timestamps. Equality and hash code depend only on the id, with the same caching
 * and hash-based ordering as the sibling model base classes. getVersion turns an unset version
 * into 0.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_ITEM_SIZE table.
 */
public abstract class BaseMenuItemSize implements Comparable, Serializable {

	public static String REF = "MenuItemSize"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseMenuItemSize() {
		initialize();
	}

	public BaseMenuItemSize(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means not yet computed, and setId resets it to that value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Integer sortOrder;
	private Boolean deleted;
	private Long version;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemSize)) {
			return false;
		}
		com.telvelix.model.MenuItemSize other = (com.telvelix.model.MenuItemSize) obj;
		// Objects with a null id are equal only to themselves.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// No id yet, so this returns the identity hash without caching it.
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hashCode sorts first. Distinct sizes with equal hash codes compare as 0.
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns a primitive, so an unset version reads as 0 instead of null.
	 */
	public long getVersion() {
		return version == null ? 0 : version;
	}

	/**
	 * Takes a primitive and autoboxes it, so once this is called the field is never null again.
	 */
	public void setVersion(long version) {
		this.version = version;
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
