/*
 * Stores a menu group's id, version, name, visible flag and timestamps, and links the group to its
 * parent MenuCategory object rather than to a plain id. Equality and hashing depend on the id
 * only, with identity used until an id is assigned. The hash is cached and reset by setId.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a menu group (table MENU_GROUP, mapping hibernate/MenuGroup.hbm.xml).
 */
public abstract class BaseMenuGroup implements Serializable {

	public static String REF = "MenuGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VISIBLE = "visible"; //$NON-NLS-1$
	public static String PROP_PARENT = "parent"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private Long version;
	private java.lang.String name;
	private java.lang.Boolean visible;
	private com.telvelix.model.MenuCategory parent;

	public BaseMenuGroup() {
	}

	public BaseMenuGroup(java.lang.String id) {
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

	public java.lang.Boolean isVisible() {
		// A null flag reads as Boolean.FALSE, so a group with no stored value counts as not
		// visible.
		return visible == null ? Boolean.FALSE : visible;
	}

	public void setVisible(java.lang.Boolean visible) {
		this.visible = visible;
	}

	/**
	 * JAXB treats the parent as transient, so XML output of a group omits its category. Jackson is
	 * not told to skip it here.
	 */
	@javax.xml.bind.annotation.XmlTransient
	public com.telvelix.model.MenuCategory getParent() {
		return parent;
	}

	public void setParent(com.telvelix.model.MenuCategory parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		// Only MenuGroup instances can be equal to a group; another subclass of this base with the
		// same id is not.
		if (null == obj || !(obj instanceof com.telvelix.model.MenuGroup)) {
			return false;
		}
		com.telvelix.model.MenuGroup other = (com.telvelix.model.MenuGroup) obj;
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
			// Computed once per id and stored. Later calls return the stored value until setId
			// resets it.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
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
