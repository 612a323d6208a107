package com.telvelix.model;

import com.telvelix.model.base.BaseMenuGroup;

public class MenuGroup extends BaseMenuGroup {
	private static final long serialVersionUID = 1L;

	public MenuGroup() {
	}

	public MenuGroup(java.lang.String id) {
		super(id);
	}

	/**
	 * Id of the menu category the group belongs to, or null when it has none.
	 */
	public String getMenuCategoryId() {
		return getParent() == null ? null : getParent().getId();
	}

	public void setMenuCategory(MenuCategory menuCategory) {
		setParent(menuCategory);
	}
}
