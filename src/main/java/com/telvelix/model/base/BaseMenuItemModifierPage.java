/*
 * Describes one modifier page: the modifier group and modifier spec ids it belongs to, its sort
 * order and visibility, version and timestamps, and the list of MenuItemModifierPageItem entries
 * on it. Identity rests on the string id, with the hash cached and reset by setId. compareTo
 * orders pages by hash code, not by sortOrder.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_ITEM_MODIFIER_PAGE table.
 */
public abstract class BaseMenuItemModifierPage implements Comparable, Serializable {

	public static String PROP_VISIBLE = "visible"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_MODIFIER_GROUP_ID = "modifierGroupId"; //$NON-NLS-1$
	public static String PROP_MODIFIER_SPEC_ID = "modifierSpecId"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "MenuItemModifierPage"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseMenuItemModifierPage() {
		// Constructors call the empty initialize hook during construction. An override therefore
		// sees the subclass's fields before their initializers run, while pageItems is already an
		// empty list because this class's initializers run first.
		initialize();
	}

	public BaseMenuItemModifierPage(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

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
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemModifierPage)) {
			return false;
		}
		com.telvelix.model.MenuItemModifierPage other = (com.telvelix.model.MenuItemModifierPage) obj;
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
		// Orders by descending hash code, so pages with sortOrder 1 and 2 are not ordered by that
		// value. Equal hashes compare as 0.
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

	private String modifierSpecId;

	public String getModifierSpecId() {
		return modifierSpecId;
	}

	public void setModifierSpecId(String modifierSpecId) {
		this.modifierSpecId = modifierSpecId;
	}

	private String modifierGroupId;

	public String getModifierGroupId() {
		return modifierGroupId;
	}

	public void setModifierGroupId(String modifierGroupId) {
		this.modifierGroupId = modifierGroupId;
	}

	private Integer sortOrder;

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	private Boolean visible;

	public Boolean getVisible() {
		// Returns the stored Boolean as is, so an unset flag is null here rather than FALSE.
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	/**
	 * Starts empty so a new page has a list. setPageItems can replace it, even with null. The
	 * getter returns the field itself, so changes made through it alter the page.
	 */
	private java.util.List<com.telvelix.model.MenuItemModifierPageItem> pageItems = new java.util.ArrayList<>();

	public java.util.List<com.telvelix.model.MenuItemModifierPageItem> getPageItems() {
		return pageItems;
	}

	public void setPageItems(java.util.List<com.telvelix.model.MenuItemModifierPageItem> pageItems) {
		this.pageItems = pageItems;
	}
}
