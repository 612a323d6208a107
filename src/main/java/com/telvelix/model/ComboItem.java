package com.telvelix.model;

import com.telvelix.model.base.BaseComboItem;

public class ComboItem extends BaseComboItem {
	private static final long serialVersionUID = 1L;

	public ComboItem() {
	}

	public ComboItem(String id) {
		super(id);
	}

	/** Id of the menu item the combo holds. */
	public String getItemId() {
		return getMenuItemId();
	}

	/** The combo holds this menu item (by id), under its name. */
	public void setMenuItem(MenuItem menuItem) {
		setMenuItemId(menuItem == null ? null : menuItem.getId());
		// The id and the name are set together, and both are cleared when the item is null.
		setName(menuItem == null ? null : menuItem.getName());
	}

	/** The item's position among the combo's items. */
	public void putSortOrder(int sortOrder) {
		setSortOrder(sortOrder);
	}
}
