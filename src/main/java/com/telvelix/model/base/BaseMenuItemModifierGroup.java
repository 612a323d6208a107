/*
 * Links one MenuItem object to one ModifierGroup object under its own string id. Equality and
 * hashing use only that id, so two links between the same item and group with different ids are
 * not equal. While the id is null, identity decides.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a modifier group offered with a menu item (table MENUITEM_MODIFIERGROUP, mapping hibernate/MenuItemModifierGroup.hbm.xml).
 */
public abstract class BaseMenuItemModifierGroup implements Serializable {

	public static String REF = "MenuItemModifierGroup"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_MODIFIER_GROUP = "modifierGroup"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private com.telvelix.model.MenuItem menuItem;
	private com.telvelix.model.ModifierGroup modifierGroup;

	public BaseMenuItemModifierGroup() {
	}

	public BaseMenuItemModifierGroup(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cached hash. Once the link sits in a hash-based collection, its id should
		// stay fixed, or lookups use the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public com.telvelix.model.ModifierGroup getModifierGroup() {
		return modifierGroup;
	}

	public void setModifierGroup(com.telvelix.model.ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemModifierGroup)) {
			return false;
		}
		com.telvelix.model.MenuItemModifierGroup other = (com.telvelix.model.MenuItemModifierGroup) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and nothing is cached, so a later setId is
			// picked up on the next call.
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}
}
