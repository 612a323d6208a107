/*
 * Data class for a menu item's modifier group, keyed by a string id; it adds nothing to its base.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMenuItemModifierGroup;

public class MenuItemModifierGroup extends BaseMenuItemModifierGroup {
	private static final long serialVersionUID = 1L;

	public MenuItemModifierGroup() {
	}

	public MenuItemModifierGroup(java.lang.String id) {
		super(id);
	}
}
