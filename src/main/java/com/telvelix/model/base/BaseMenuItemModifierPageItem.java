/*
 * Stores one modifier page entry: its string id, the id of the menu modifier it adds, the id of
 * the page it belongs to, and a version. Page and modifier are held as plain ids, and equality,
 * hashing and ordering use only the entry's own id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * A button of a modifier page (table MENU_ITEM_MODIFIER_PAGE_ITEM): the modifier it adds.
 */
public abstract class BaseMenuItemModifierPageItem implements Comparable, Serializable {

	public static String PROP_PARENT_PAGE_ID = "parentPageId"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "MenuItemModifierPageItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseMenuItemModifierPageItem() {
		initialize();
	}

	public BaseMenuItemModifierPageItem(String id) {
		// setId runs before the empty initialize hook, so an override can read the id.
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	public static String PROP_MENU_MODIFIER_ID = "menuModifierId"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String menuModifierId;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getMenuModifierId() {
		return menuModifierId;
	}

	public void setMenuModifierId(java.lang.String menuModifierId) {
		this.menuModifierId = menuModifierId;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemModifierPageItem)) {
			return false;
		}
		com.telvelix.model.MenuItemModifierPageItem other = (com.telvelix.model.MenuItemModifierPageItem) obj;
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
			// The hash is built from the class name and the id's hash and stored until setId
			// clears it. With a null id, the identity hash is returned uncached.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Descending by hash code; equal hashes return 0, and a null argument throws
		// NullPointerException.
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

	private String parentPageId;

	public String getParentPageId() {
		return parentPageId;
	}

	public void setParentPageId(String parentPageId) {
		this.parentPageId = parentPageId;
	}
}
