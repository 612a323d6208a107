/*
 * Stores a menu category's id, version, name, sort order, deleted and visible flags and sync
 * timestamps, plus the list of MenuGroup children it holds. Equality and hashing use the id, with
 * identity as the fallback while the id is null. The groups list starts empty, can be filled
 * through addTomenuGroups, and is left out of JSON and XML output.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a menu category (table MENU_CATEGORY, mapping hibernate/MenuCategory.hbm.xml).
 */
public abstract class BaseMenuCategory implements Serializable {

	public static String REF = "MenuCategory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private Long version;
	private java.lang.String name;
	private java.lang.Integer sortOrder;
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public BaseMenuCategory() {
	}

	public BaseMenuCategory(java.lang.String id) {
		this.setId(id);
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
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

	public java.lang.Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the stored flag as is, which may be null. isVisible, by contrast, maps null to
	 * FALSE.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuCategory)) {
			return false;
		}
		com.telvelix.model.MenuCategory other = (com.telvelix.model.MenuCategory) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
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

	private java.lang.Boolean visible;
	/**
	 * Starts as an empty list, so a new category hands callers a usable list. setMenuGroups may
	 * still replace it with null.
	 */
	private java.util.List<com.telvelix.model.MenuGroup> menuGroups = new java.util.ArrayList<>();

	public java.lang.Boolean isVisible() {
		return visible == null ? Boolean.FALSE : visible;
	}

	public void setVisible(java.lang.Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Jackson skips this list when writing JSON and JAXB treats it as transient, so serialized
	 * categories carry no groups.
	 */
	@com.fasterxml.jackson.annotation.JsonIgnore
	@javax.xml.bind.annotation.XmlTransient
	public java.util.List<com.telvelix.model.MenuGroup> getMenuGroups() {
		return menuGroups;
	}

	public void setMenuGroups(java.util.List<com.telvelix.model.MenuGroup> menuGroups) {
		this.menuGroups = menuGroups;
	}

	public void addTomenuGroups(com.telvelix.model.MenuGroup menuGroup) {
		// Recreates the list when setMenuGroups has set it to null. Duplicates are not checked, so
		// adding the same group twice stores it twice.
		if (null == getMenuGroups()) {
			setMenuGroups(new java.util.ArrayList<>());
		}
		getMenuGroups().add(menuGroup);
	}
}
